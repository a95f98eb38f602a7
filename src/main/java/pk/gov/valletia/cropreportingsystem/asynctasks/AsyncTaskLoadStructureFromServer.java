/*
 * Saves the spinner items from a server structure sync in one transaction on a background thread,
 * then calls the listener's onLoaded on the main thread; no existing rows are deleted beforehand.
 */
package pk.gov.valletia.cropreportingsystem.asynctasks;

import android.os.AsyncTask;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import pk.gov.valletia.cropreportingsystem.dbmodels.SpinnerClassItem;
import pk.gov.valletia.cropreportingsystem.dbmodels.SyncStructure;
import pk.gov.valletia.cropreportingsystem.interfaces.OnStructureLoaded;

public class AsyncTaskLoadStructureFromServer extends AsyncTask<Void, Void, Void> {

    private OnStructureLoaded onDataLoaded;
    private SyncStructure syncStructure;

    public AsyncTaskLoadStructureFromServer(SyncStructure syncStructure, OnStructureLoaded onDataLoaded) {
        this.onDataLoaded = onDataLoaded;
        this.syncStructure = syncStructure;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        List<SpinnerClassItem> list = new ArrayList<>();

        for (int i = 0; i < syncStructure.getData().size(); i++) {
            // Khasra items are left out because AsyncTaskLoadDataFromServer builds them from the
            // synced user's khasras; a null tag would throw here.
            if (!syncStructure.getData().get(i).getTag().equals("khasra"))
                list.add(syncStructure.getData().get(i));
        }

        SugarRecord.saveInTx(list);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        onDataLoaded.onLoaded();
    }
}
