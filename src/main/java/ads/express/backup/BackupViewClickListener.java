/*
 * Passes each click on the view it is attached to straight to a() of the ExpressBackupView given
 * at construction, ignoring which view was clicked.
 */
package ads.express.backup;

import android.view.View;

public final class BackupViewClickListener implements View.OnClickListener {

    public final ExpressBackupView backupView;

    public BackupViewClickListener(ExpressBackupView backupView) {
        this.backupView = backupView;
    }

    @Override
    public final void onClick(View view) {

        backupView.a();
    }
}
