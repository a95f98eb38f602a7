package pk.gov.valletia.cropreportingsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.library.interfaces.OnRowClick;
import pk.gov.valletia.cropreportingsystem.models.DraftObject;

/**
 * Rows of saved drafts: module, form and the time it was saved. Tapping a row reports its
 * position.
 */
public class AdapterDraft extends RecyclerView.Adapter<AdapterDraft.ViewHolder> {

    private Context context;
    private ArrayList<DraftObject> draftObjectArrayList;
    private OnRowClick onRowClick;

    public AdapterDraft(Context context, ArrayList<DraftObject> draftObjectArrayList, OnRowClick onRowClick) {
        this.context = context;
        this.draftObjectArrayList = draftObjectArrayList;
        this.onRowClick = onRowClick;
    }

    /**
     * Called with the same list after an item was removed from it, so the list is only assigned.
     */
    public void setData(ArrayList<DraftObject> draftObjectArrayList) {
        this.draftObjectArrayList = draftObjectArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DraftObject draftObject = draftObjectArrayList.get(position);
        holder.textViewModule.setText(draftObject.getModuleName());
        holder.textViewGridForm.setText(draftObject.getGridFormName());
        holder.textViewTime.setText(draftObject.getCreatedTimeStamp());
    }

    @Override
    public int getItemCount() {
        return draftObjectArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewModule;
        TextView textViewGridForm;
        TextView textViewTime;

        ViewHolder(View itemView) {
            super(itemView);
            textViewModule = itemView.findViewById(R.id.tv_module);
            textViewGridForm = itemView.findViewById(R.id.tv_grid_form);
            textViewTime = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRowClick.onClick(getAdapterPosition());
                }
            });
        }
    }
}
