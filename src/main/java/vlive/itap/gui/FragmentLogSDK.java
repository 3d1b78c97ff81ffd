/*
 * Shows three switches that store logging flags in SharedPrefs. The payment switch uses
 * PAYMENT_SWITCH, while both AppFlyer switches read and write the same APPFLYER_SWITCH key.
 * onViewCreated binds the switches first and then restores each one's checked state before
 * attaching its listener. Changing one AppFlyer switch saves the shared flag but does not move the
 * other switch until the view is built again.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tracking.SharedPrefs;

public class FragmentLogSDK extends Fragment {

    private Switch paymentSwitch, appFlyerSwitch, appFlyerSwitchSecond;
    /**
     * These final fields have constant initializers, so Java lets them serve as case labels in
     * saveSwitchValue.
     */
    private final int paymentType = 0;
    private final int appFlyerType = 1;
    private final int appFlyerSecondType = 2;

    public FragmentLogSDK() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentLogSdk, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initSwitches();
    }

    private void initSwitches() {
        boolean isPaymentLogsEnabled = SharedPrefs.getBoolean(getContext(), "PAYMENT_SWITCH", false);
        boolean isAppFlyerEnabled = SharedPrefs.getBoolean(getContext(), "APPFLYER_SWITCH", false);
        // This reads the same key as the line above, so both AppFlyer switches always start with
        // the same state.
        boolean isAppFlyerSecondEnabled = SharedPrefs.getBoolean(getContext(), "APPFLYER_SWITCH", false);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // write it back.
        appFlyerSwitchSecond.setChecked(isAppFlyerSecondEnabled);
        appFlyerSwitchSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveSwitchValue(b, appFlyerSecondType);
            }
        });
        appFlyerSwitch.setChecked(isAppFlyerEnabled);
        appFlyerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveSwitchValue(b, appFlyerType);
            }
        });
        paymentSwitch.setChecked(isPaymentLogsEnabled);
        paymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveSwitchValue(b, paymentType);
            }
        });
    }

    private void bindViews(@NonNull View view) {
        paymentSwitch = view.findViewById(ResourceIds.paymentSwitch);
        appFlyerSwitch = view.findViewById(ResourceIds.appFlyerSwitch);
        appFlyerSwitchSecond = view.findViewById(ResourceIds.appFlyerSwitchSecond);
    }

    /**
     * Both AppFlyer types write the same key. A type that matches no case writes nothing.
     */
    private void saveSwitchValue(boolean isEnabled, int flagType) {
        switch (flagType) {
            case paymentType:
                SharedPrefs.putBoolean(getContext(), "PAYMENT_SWITCH", isEnabled);
                break;
            case appFlyerType:
            case appFlyerSecondType:
                SharedPrefs.putBoolean(getContext(), "APPFLYER_SWITCH", isEnabled);
                break;
        }
    }
}
