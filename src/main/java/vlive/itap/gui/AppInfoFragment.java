/*
 * Shows a list of ConfigEntry items in a vertical RecyclerView. newInstance puts the list in the
 * argument bundle under "list_configs". onViewCreated reads it back and gives it, with the
 * context, to an SDKAdapter. The arguments therefore have to be set before the view is created.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.data.ConfigEntry;

import java.util.ArrayList;

import vlive.itap.gui.adapter.SDKAdapter;

public class AppInfoFragment extends Fragment {

    /**
     * Keeping the list in the argument bundle lets it come back when the system recreates the
     * fragment. The ArrayList and each ConfigEntry must be serializable for that to work.
     */
    public static AppInfoFragment newInstance(ArrayList<ConfigEntry> configs) {
        AppInfoFragment fragment = new AppInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("list_configs", configs);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private SDKAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentAppInfo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ResourceIds.rvAppInfo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The empty list is the fallback when getArguments() returns null, so the adapter is still
        // built with a list.
        ArrayList<ConfigEntry> data = new ArrayList<>();

        if (getArguments() != null)
            data = (ArrayList<ConfigEntry>) getArguments().getSerializable("list_configs");

        // The adapter is rebuilt every time the view is created, and it always reads the list from
        // the arguments.
        adapter = new SDKAdapter(data, getContext());
        recyclerView.setAdapter(adapter);

    }
}
