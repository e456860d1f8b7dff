/*
 * Dialog fragment showing one house-ad app: its name, a feature image or logo, and its
 * description, with download and close buttons. The App travels in the fragment arguments and is
 * saved again in onSaveInstanceState, so onCreate can restore it after recreation. The callback
 * lives only in a field. Download clicks and dismissal are reported through AppCallback, while
 * close only dismisses.
 */
package com.obbemex.houseads2.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.model.ads.App;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class AppDialog extends DialogFragment implements View.OnClickListener {
    private App app;
    private AppCallback mCallbacks;
    private TypefaceCollection typeface;

    private RelativeLayout container;
    TextView title;
    TextView featureText;
    ImageView image;
    Button download;
    ImageView close;

    /**
     * Stores the app under the key "app"; onCreate reads that argument on first creation.
     */
    public static AppDialog newInstance(App app) {
        AppDialog ad = new AppDialog();
        Bundle args = new Bundle();
        args.putParcelable("app", app);
        ad.setArguments(args);
        return ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are used on first creation and saved state after recreation, both under the
        // same key.
        if (savedInstanceState == null) {
            app = getArguments().getParcelable("app");
        } else {
            app = savedInstanceState.getParcelable("app");
        }
    }

    /**
     * The callback is not part of saved state, so after recreation it stays null until set again;
     * each use checks for null.
     */
    public void setAppCallbacks(AppCallback appCallbacks) {
        mCallbacks = appCallbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("app", app);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallbacks != null) {
            mCallbacks.onDismiss();
        }
    }

    /**
     * Close dismisses, which also reaches onDismiss and its callback. Download only notifies the
     * callback and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        final int downloadId = R.id.download;
        final int closeDialogId = R.id.close;

        if (v.getId() == closeDialogId) {
            this.dismiss();
        } else if (v.getId() == downloadId) {
            if (mCallbacks != null) {
                mCallbacks.onDownloadClick(v, app);
            }

        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers the two Roboto fonts globally through TypefaceHelper.init and applies them to
        // the inflated tree before the child views are looked up.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.ha_dialog, null);
        typeface = new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf"))
                .set(Typeface.BOLD, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"))
                .create();
        TypefaceHelper.init(typeface);
        TypefaceHelper.typeface(v);
        title = (TextView) v.findViewById(R.id.title);
        image = (ImageView) v.findViewById(R.id.image);
        featureText = (TextView) v.findViewById(R.id.feature_text);
        download = (Button) v.findViewById(R.id.download);
        close = (ImageView) v.findViewById(R.id.close);

        download.setOnClickListener(this);
        close.setOnClickListener(this);
        title.setText(app.getName());
        // -1 marks a missing image resource
        if (app.getLogo() == -1 && app.getFeatureImage() == -1) {
            image.setVisibility(View.GONE);
        } else {
            // The feature image takes priority; the logo is used only when the feature image is
            // missing.
            if (app.getFeatureImage() != -1) {
                image.setImageResource(app.getFeatureImage());
            } else {
                image.setImageResource(app.getLogo());
            }
        }

        featureText.setText(app.getDescription());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null title leaves the custom layout as the dialog's only content.
        builder.setTitle(null);
        builder.setView(v);

        return builder.create();


    }

    /**
     * Implemented by the host to act on download clicks and on dismissal.
     */
    public interface AppCallback {
        public void onDownloadClick(View v, App app);

        public void onDismiss();
    }


}
