/*
 * Opens the detail screen for one entity. It shows a five-second timed progress dialog, asks
 * EntityService for the detail, then closes the dialog and starts EntityDetailActivity_ with the
 * result, or only closes the dialog on error.
 */
package com.calvenex.ifdb.helpers;

import android.content.Context;
import android.content.Intent;

import com.calvenex.ifdb.activities.EntityDetailActivity_;
import com.calvenex.ifdb.data.entities.EntityDetail;
import com.calvenex.ifdb.service.EntityService;
import com.calvenex.ifdb.service.ResultCallback;
import com.calvenex.ifdb.service.ResultCode;
import com.afollestad.materialdialogs.MaterialDialog;

public class EntityDetailLauncher {

    public static void openEntityDetail(EntityService entityService, final Context context, Long entityId, Integer entityType) {
        // The empty title and message fall back to the pleaseWait text, and the null callback is
        // handed on to the watchdog task.
        final MaterialDialog progressDialog =
                AppUtils.showTimedProgressDialog(context, "", "", true, 5000, null);
        entityService.getEntityDetail(entityId, entityType, true, new ResultCallback<EntityDetail>() {
            @Override
            public void onResult(ResultCode resultCode, EntityDetail detail) {
                // progressDialog can be null when the dialog failed to build.
                if (progressDialog != null)
                    progressDialog.dismiss();

                // The activity is started for every onResult call, since resultCode is not checked
                // here, and the detail travels under the ENTITY_DETAIL_MODEL_EXTRA key.
                Intent resultIntent = new Intent(context, EntityDetailActivity_.class);
                resultIntent.putExtra("ENTITY_DETAIL_MODEL_EXTRA", detail);

                context.startActivity(resultIntent);

            }

            @Override
            public void onError(ResultCode resultCode) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });

    }
}
