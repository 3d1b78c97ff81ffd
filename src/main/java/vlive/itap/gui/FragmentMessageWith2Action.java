/*
 * Shows a full-window confirmation dialog with a title, a message, an OK button and a Cancel
 * button, sized by percentage constraints. The factory methods put the title, the content and
 * optionally an OK label into the arguments. onViewCreated applies the portrait or landscape
 * sizing, wires both buttons and fills in the texts. Each button dismisses the dialog and then
 * calls its own optional listener, set with setOkListener or setCancelListener.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.StringIds;
import app.tracking.AppConfig;
import app.tracking.Logger;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import org.jetbrains.annotations.NotNull;

public class FragmentMessageWith2Action extends DialogFragment {
    private TextView contentView;
    private TextView titleView;
    private ConstraintLayout layout;

    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    private TextView okTextView;

    public static FragmentMessageWith2Action newInstance(String title, String content) {
        FragmentMessageWith2Action f = new FragmentMessageWith2Action();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        f.setArguments(args);
        return f;
    }

    /**
     * Adds a custom OK label under "btn_ok"; without it, onViewCreated shows the default OK text.
     */
    public static FragmentMessageWith2Action newInstanceWithOkButton(String title, String content, String okButton) {
        FragmentMessageWith2Action f = new FragmentMessageWith2Action();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("btn_ok", okButton);
        f.setArguments(args);
        return f;
    }

    /**
     * In landscape the container takes half the root's height and width; the portrait variant uses
     * 30% height and 80% width. Both rebuild from the current constraints of layout, which
     * onViewCreated assigns before calling them.
     */
    private void applyLandscapeLayout() {
        Logger.log("iak", "dialog ngang ");
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.constrainPercentHeight(ResourceIds.dialogContainer, 0.5f);
        set.constrainPercentWidth(ResourceIds.dialogContainer, 0.5f);
        set.applyTo(layout);
    }

    private void applyPortraitLayout() {
        Logger.log("iak", "dialog doc ");
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.constrainPercentHeight(ResourceIds.dialogContainer, 0.3f);
        set.constrainPercentWidth(ResourceIds.dialogContainer, 0.8f);
        set.applyTo(layout);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("iak", "dialog xoay");
        // Orientations other than landscape and portrait keep the current sizing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(LayoutIds.layoutMessageWith2Action, container);
    }

    @Override
    public void onResume() {
        // Makes the dialog window fill the screen so the percentage sizes are taken from the whole
        // window.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(ResourceIds.dialogTitle);
        contentView = view.findViewById(ResourceIds.dialogContent);
        okTextView = view.findViewById(ResourceIds.dialogOk);
        layout = view.findViewById(ResourceIds.dialogRoot);
        // The sizing is chosen from AppConfig.portrait before the texts are set; later orientation
        // changes are handled in onConfigurationChanged.
        if (!AppConfig.portrait) {
            Logger.log("iak", "dialog ngang create");
            applyLandscapeLayout();
        } else {
            Logger.log("iak", "dialog doc create");
            applyPortraitLayout();
        }
        // OK and Cancel behave the same way: each dismisses the dialog first, then calls its
        // listener if one was set.
        view.findViewById(ResourceIds.dialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        view.findViewById(ResourceIds.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // Bundle.getString returns the default for a missing or null value. A null title therefore
        // shows the default title, null content shows nothing, and a null or absent OK label shows
        // the default OK text.
        String title = getArguments().getString("title", getString(StringIds.defaultTitle));
        String content = getArguments().getString("content", "");
        String okButton = getArguments().getString("btn_ok", getString(StringIds.defaultOkText));
        titleView.setText(title);
        contentView.setText(content);
        okTextView.setText(okButton);
    }
}
