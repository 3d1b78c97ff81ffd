/*
 * Shows a full-window dialog with a title, a message and a single OK button, sized by percentage
 * constraints. newInstance stores the title and content in the arguments. onViewCreated reads them
 * back, wires the button and applies the portrait or landscape sizing chosen by
 * AppConfig.portrait. onConfigurationChanged reapplies the sizing when the orientation changes,
 * and an optional listener set through setClickListener runs after the dialog is dismissed.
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

public class FragmentMessage extends DialogFragment {
    private TextView contentView;
    private TextView titleView;
    private ConstraintLayout layout;

    private View.OnClickListener clickListener;

    /**
     * The arguments are read in onViewCreated. Bundle.getString returns the default for a missing
     * or null value, so a null title shows the default title string and null content shows empty
     * text.
     */
    public static FragmentMessage newInstance(String title, String content) {
        FragmentMessage f = new FragmentMessage();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        f.setArguments(args);
        return f;
    }

    /**
     * In landscape the container takes half the root's height and width; the portrait variant
     * below uses 30% height and 80% width. Both copy the current constraints of layout first, so
     * onViewCreated must have set it.
     */
    private void applyLandscapeLayout() {
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.constrainPercentHeight(ResourceIds.dialogContainer, 0.5f);
        set.constrainPercentWidth(ResourceIds.dialogContainer, 0.5f);
        set.applyTo(layout);
    }

    private void applyPortraitLayout() {
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.constrainPercentHeight(ResourceIds.dialogContainer, 0.3f);
        set.constrainPercentWidth(ResourceIds.dialogContainer, 0.8f);
        set.applyTo(layout);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the current sizing unchanged.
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
        return getActivity().getLayoutInflater().inflate(LayoutIds.layoutMessage, container);
    }

    @Override
    public void onResume() {
        // Stretches the dialog window to the full screen so the root layout, and the percentage
        // sizes of the container inside it, span the whole window.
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
        layout = view.findViewById(ResourceIds.dialogRoot);

        view.findViewById(ResourceIds.dialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        String title = getArguments().getString("title", getString(StringIds.defaultTitle));
        String content = getArguments().getString("content", "");
        titleView.setText(title);
        contentView.setText(content);
        // The initial sizing follows the AppConfig.portrait flag rather than the current
        // configuration; later changes go through onConfigurationChanged.
        if (!AppConfig.portrait) {
            Logger.log("KAI", "register ngang create");
            applyLandscapeLayout();
        } else {
            Logger.log("KAI", "register doc create");
            applyPortraitLayout();
        }
    }
}
