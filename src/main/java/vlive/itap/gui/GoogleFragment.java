/*
 * Shows ConfigEntry items from the fragment arguments in a vertical RecyclerView through
 * SDKAdapter, which reports taps back through onValueClicked.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.tracking.DeviceUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.data.ConfigEntry;

import java.util.ArrayList;

import vlive.itap.gui.adapter.SDKAdapter;

/**
 * Shows a list of ConfigEntry entries and copies an entry's data to the clipboard on request.
 */
public class GoogleFragment extends Fragment implements SDKAdapter.AppClickListener {
    private RecyclerView recyclerView;
    private SDKAdapter adapter;
    private ArrayList<ConfigEntry> configs;

    /**
     * Stores the list under "list_configs" in the arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static GoogleFragment newInstance(ArrayList<ConfigEntry> configs) {
        GoogleFragment myFragment = new GoogleFragment();

        Bundle args = new Bundle();
        args.putSerializable("list_configs", configs);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onValueClicked(String value) {
        // Copies the value and shows a short toast only while attached; taps after detaching are
        // ignored.
        if (getContext() != null) {
            DeviceUtils.copyToClipboard(getContext(), value);
            Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragmentGoogle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        // Without arguments, configs stays null and is passed to the adapter unchanged.
        if (getArguments() != null) {
            configs = (ArrayList<ConfigEntry>) getArguments().getSerializable("list_configs");
        }
        adapter = new SDKAdapter(configs,
                getContext(), this);
        recyclerView.setAdapter(adapter);
        // A LinearLayoutManager gives a single vertical list of entries.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
