/*
 * Replaces the locally stored user info and khasra dropdown data with the contents of a server
 * sync on a background thread, then tells the listener on the main thread. doInBackground wipes
 * the old rows and saves the synced user. It then turns each of that user's khasras into a spinner
 * item plus a dependent value holding its actual area, the two linked by the item's row id.
 * onPostExecute calls onLoaded only after all saving is done.
 */
package pk.gov.valletia.cropreportingsystem.asynctasks;

import android.os.AsyncTask;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import pk.gov.valletia.cropreportingsystem.dbmodels.Khasra;
import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.dbmodels.SyncData;
import pk.gov.valletia.cropreportingsystem.dbmodels.UserInfo;
import pk.gov.valletia.cropreportingsystem.interfaces.OnStructureLoaded;
import pk.gov.valletia.cropreportingsystem.models.DependentValueDropdown;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

public class AsyncTaskLoadDataFromServer extends AsyncTask<Void, Void, Void> {

    private OnStructureLoaded onDataLoaded;
    private SyncData syncData;

    public AsyncTaskLoadDataFromServer(SyncData syncData, OnStructureLoaded onDataLoaded) {
        this.onDataLoaded = onDataLoaded;
        this.syncData = syncData;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Deleting every UserInfo row first leaves the synced user as the only one stored by this
        // task.
        UserInfo.deleteAll(UserInfo.class);

        syncData.getData().getUserInfo().save();

        // Clears every dependent value, whatever its tag, and the khasra items before they are
        // rebuilt.
        DependentValueDropdown.deleteAll(DependentValueDropdown.class);
        SpinnerClassItem.deleteAll(SpinnerClassItem.class, "tag=?", "khasra");

        List<DependentValueDropdown> list = new ArrayList<>();

        // Each spinner item is saved at once because save() returns its new row id, which becomes
        // the dependent value's object id; the label joins number and owner, e.g. khasra 12 with
        // owner X gives "12-X".
        for (int i = 0; i < syncData.getData().getUserInfo().getKhasras().size(); i++)
            list.add(addActualAreaDependentValue(new SpinnerClassItem(syncData.getData().getUserInfo().getKhasras().get(i).getKhasraObjectId(), syncData.getData().getUserInfo().getKhasras().get(i).getKhasraNo() + "-" + syncData.getData().getUserInfo().getKhasras().get(i).getOwnerName(), "khasra").save(), syncData.getData().getUserInfo().getKhasras().get(i)));

        SugarRecord.saveInTx(list);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        onDataLoaded.onLoaded();
    }

    /**
     * Builds the value without saving it; the caller saves the whole list in one transaction.
     */
    private DependentValueDropdown addActualAreaDependentValue(long objectId, Khasra khasra) {
        DependentValueDropdown dependentValueDropdown = new DependentValueDropdown(objectId, "khasra");
        dependentValueDropdown.setColName("khasra_actual_area");
        dependentValueDropdown.setColValue(String.valueOf(AppConstants.getAreaInMarlas(khasra.getActualAreaKanal(), khasra.getActualAreaMarla())));
        return dependentValueDropdown;
    }
}
