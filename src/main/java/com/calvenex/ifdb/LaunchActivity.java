/*
 * Decides what happens at startup. Only the task's root instance continues: it constructs a
 * LaunchCounter.AppLaunch and then observes an UpdateViewModel. Each update state leads either
 * straight to the home screen or to a dialog whose buttons open the store or the home screen. The
 * reloadPending flag links the download button to onResume, so that coming back from the store
 * opens home once IFDB reports the app up to date.
 */
package com.calvenex.ifdb;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.calvenex.ifdb.activities.HomeActivity_;
import com.calvenex.ifdb.components.ConfirmationDialog;
import com.calvenex.ifdb.components.DialogButton;
import com.calvenex.ifdb.components.HtmlDialogFragment;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdbapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LaunchActivity extends BaseActivity {
    /**
     * Set only after the store opens from the download notice, and cleared in onResume once home
     * has been opened.
     */
    Boolean reloadPending = false;
    EntityService entityService;

    protected void checkTaskRootAndStart() {

        Log.d("MainActivity****", "afterViews");

        // Only the task root goes on; any other instance of this activity finishes
        if (!isTaskRoot()) {
            finish();

        } else {
            Log.d("MainActivity****", "onCreate");
            // Constructed only for its effect; the instance is not kept.
            new LaunchCounter.AppLaunch();
            handleResult();
        }
    }



    private void handleResult() {
        UpdateViewModel updateViewModel = new UpdateViewModel();
        updateViewModel.observe(new Function1<UpdateState, Unit>() {
            @Override
            public Unit invoke(UpdateState updateState) {
                // States are matched by exact class, so a subclass of a listed state, or any other
                // state, falls through to the last branch and opens home.
                if (updateState.getClass() == UpdateState.Idle.class) {
                    openHome();
                } else if (updateState.getClass() == UpdateState.Show.class) {
                    String desc = ((UpdateState.Show) updateState).getText();
                    // The text goes through LaunchCounter.MessageDisplay.incrementCount before the
                    // dialog is shown.
                    new LaunchCounter.MessageDisplay(desc).incrementCount();
                    showDownloadNotice(desc);
                } else if (updateState.getClass() == UpdateState.Unsupported.class) {
                    showUpdateDialog();
                } else if (updateState.getClass() == UpdateState.Changelog.class) {
                    String desc = ((UpdateState.Changelog) updateState).getMessage();
                    showNotice(desc);
                } else {
                    openHome();
                }
                return Unit.INSTANCE;
            }
        });
    }


    private void showUpdateDialog() {
        // This dialog has only a download button, so this path never calls openHome. If no store
        // app is found, the error is logged and the activity stays on screen.
        new ConfirmationDialog(LaunchActivity.this)
            .setMessage(R.string.updateNeededMessage)
            .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    try {
                        //let's go to the market
                        IFDB.instance.openMarket();

                    } catch(ActivityNotFoundException e){
                        Log.d("MainActivity****", "no market found to open. Error message: "+e.getMessage() );
                    }
                }
            })
            .show();
    }

    private void showDownloadNotice(final String notice) {
        DialogButton downloadButton = new DialogButton(getResources().getString(R.string.download), new Runnable() {
            @Override
            public void run() {
                try {
                    IFDB.instance.openMarket();
                    // Set only after openMarket returns, so a thrown ActivityNotFoundException
                    // leaves the flag false.
                    reloadPending = true;
                } catch (ActivityNotFoundException e) {
                    // Without a store app the update is skipped and home opens, as OK does.
                    Log.d("MainActivity****", "no market found to open. Error message: " + e.getMessage());
                    openHome();
                }
            }
        });
        DialogButton okButton = new DialogButton(getResources().getString(R.string.ok), new Runnable() {
            @Override
            public void run() {
                openHome();
            }
        });
        HtmlDialogFragment noticeDialog = new HtmlDialogFragment("وجود آپدیت جدید", notice
                , downloadButton, okButton);

        noticeDialog.show(getFragmentManager(), "NoticeDialogFragment");
    }


    private void showNotice(String changelog) {
        DialogButton dialogButton = new DialogButton(getString(R.string.ok), new Runnable() {
            @Override
            public void run() {
                    openHome();
            }
        });
        // Passing null as the second button leaves OK as the changelog dialog's only action.
        HtmlDialogFragment noticeDialog = new HtmlDialogFragment(getString(R.string.message), changelog, dialogButton,null);
        noticeDialog.show(getFragmentManager(), "NoticeDialogFragment");
    }

    private void openHome()
    {
        Intent launchIntent = new Intent(this, HomeActivity_.class);
        // NEW_TASK with CLEAR_TASK starts home in a fresh task and removes this activity, so
        // pressing back does not return to the launch screen.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isUpToDate is checked only while a store visit is pending. If it returns false, the user
        // stays here and the check runs again on the next resume.
        if (reloadPending && IFDB.instance.isUpToDate())
        {
            openHome();
            // Cleared so that later resumes don't open home again.
            reloadPending = false;
        }
    }

}
