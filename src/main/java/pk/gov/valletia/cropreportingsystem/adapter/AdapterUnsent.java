package pk.gov.valletia.cropreportingsystem.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import pk.gov.valletia.cropreportingsystem.R;
import pk.gov.valletia.cropreportingsystem.library.interfaces.OnRowClick;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

/**
 * Rows of records not yet sent: form name, activity type and capture time, with a Send button
 * that reports the row's position.
 */
public class AdapterUnsent extends RecyclerView.Adapter<AdapterUnsent.ViewHolder> {

    private Context context;
    private ArrayList<UnsentData> unsentDataArrayList;
    private OnRowClick onRowClick;

    public AdapterUnsent(Context context, ArrayList<UnsentData> unsentDataArrayList, OnRowClick onRowClick) {
        this.context = context;
        this.unsentDataArrayList = unsentDataArrayList;
        this.onRowClick = onRowClick;
    }

    public void setData(ArrayList<UnsentData> unsentDataArrayList) {
        this.unsentDataArrayList = unsentDataArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_unsent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UnsentData unsentData = unsentDataArrayList.get(position);
        // The map also holds the reverse entries, e.g. "acreage_survey" -> "Acreage Survey". An
        // unknown form type is shown as it is.
        String formName = AppConstants.Values.HASHMAP_FORM_TYPE.get(unsentData.getEventType());
        holder.textViewFormName.setText(formName != null ? formName : unsentData.getEventType());
        holder.textViewActivityType.setText(unsentData.getScreenTag());
        holder.textViewTime.setText(unsentData.getCaptureTime());
    }

    @Override
    public int getItemCount() {
        return unsentDataArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewFormName;
        TextView textViewActivityType;
        TextView textViewTime;
        Button buttonSend;

        ViewHolder(View itemView) {
            super(itemView);
            textViewFormName = itemView.findViewById(R.id.tv_form_name);
            textViewActivityType = itemView.findViewById(R.id.tv_activity_type);
            textViewTime = itemView.findViewById(R.id.tv_time);
            buttonSend = itemView.findViewById(R.id.btn_send);
            buttonSend.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRowClick.onClick(getAdapterPosition());
                }
            });
        }
    }
}
