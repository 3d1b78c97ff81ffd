/*
 * Shows the ConfigEntry list passed in the arguments as a vertical RecyclerView, inflating the
 * Facebook layout and binding the rvFacebook list. newInstance stores the list under
 * "list_configs". onViewCreated reads it back, wraps it in an SDKAdapter and attaches it. The
 * arguments must be present before the view is created.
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

public class FacebookFragment extends Fragment {

    /**
     * The key must match the one read in onViewCreated. The list is stored in the bundle so that
     * it comes back when the fragment is recreated.
     */
    public static FacebookFragment newInstance(ArrayList<ConfigEntry> configs) {
       FacebookFragment fragment = new FacebookFragment();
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
        return inflater.inflate(LayoutIds.fragmentFacebook, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ResourceIds.rvFacebook);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Used only when no arguments were set, so that the adapter is still given a list.
        ArrayList<ConfigEntry> data = new ArrayList<>();

        if (getArguments() != null)
            data = (ArrayList<ConfigEntry>) getArguments().getSerializable("list_configs");

        // A new SDKAdapter is created each time the view is created, so the list shown always
        // comes from the arguments.
        adapter = new SDKAdapter(data, getContext());
        recyclerView.setAdapter(adapter);

    }
}
