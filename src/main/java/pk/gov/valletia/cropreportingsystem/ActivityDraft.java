/*
 * Lists every saved DraftObject record and lets the user edit or delete one. Tapping a row opens
 * an Edit/Delete/Cancel dialog. Edit starts ActivityFormActivity with the draft's id and closes
 * this screen. Delete asks for confirmation and then removes the draft's SaveList rows, the draft
 * itself and its list entry. draftObjectArrayList is shared by the adapter and the dialog
 * callbacks, which index it by the tapped position.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import java.util.ArrayList;

import pk.gov.valletia.cropreportingsystem.adapter.AdapterDraft;
import pk.gov.valletia.cropreportingsystem.dbmodels.SaveList;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.models.DraftObject;

public class ActivityDraft extends BaseActivity {

    @BindView(R.id.rv_draft_list) RecyclerView recyclerView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    private AdapterDraft adapterDraft;
    /**
     * Backing list for the adapter; positions reported by the adapter index into it.
     */
    private ArrayList<DraftObject> draftObjectArrayList;

    public ActivityDraft() {
        super(R.layout.activity_draft_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    private void initActivity() {

        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listAll's result is copied into an ArrayList so entries can later be removed from it on
        // delete.
        draftObjectArrayList = new ArrayList<>(DraftObject.listAll(DraftObject.class));
        adapterDraft = new AdapterDraft(context, draftObjectArrayList, position -> {
            AlertDialogs.getInstance()
                    .showDialogPosNegNeutral(context, "Select Action", "Do you want to edit form data?",
                            "Edit", (dialog, which) -> {
                                Intent intent = new Intent(context, ActivityFormActivity.class);
                                // Only the draft's id travels: a serialized DraftObject loses
                                // it, because SugarRecord, which holds the id, is not Serializable.
                                intent.putExtra("save_object", draftObjectArrayList.get(position).getId());
                                startActivity(intent);
                                // finish closes the list, so it is not left behind the form
                                // screen.
                                finish();
                            }, "Delete", (dialog, which) -> {
                                AlertDialogs.getInstance().showDialogYesNo(context,
                                        "Delete", "Are you sure you want to delete this form?", (dialog1, which1) -> {
                                    // SaveList rows whose fk_id matches this draft's id are
                                    // removed before the draft itself.
                                    SaveList.deleteAll(SaveList.class, "fk_id=?",
                                            String.valueOf(draftObjectArrayList.get(position).getId()));
                                    draftObjectArrayList.get(position).delete();
                                    // The list entry is removed after the database rows, then the
                                    // adapter gets the shortened list.
                                    draftObjectArrayList.remove(position);
                                    adapterDraft.setData(draftObjectArrayList);
                                }, null, false);
                            }, "Cancel", null, false);
        });
        recyclerView.setHasFixedSize(true);
        // Rows are laid out in a single vertical, non-reversed column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapterDraft);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }
}
