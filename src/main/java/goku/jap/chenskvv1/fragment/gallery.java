package goku.jap.chenskvv1.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import goku.jap.chenskvv1.activity.Application;

// The screen of both destinations: every skin, or only the favourites when the "favorites" argument is set.
public class gallery extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        boolean favorites = getArguments() != null && getArguments().getBoolean("favorites");
        listView.setAdapter(new cells(getContext(), favorites ? Application.getDataFav() : Application.getList()));
        return listView;
    }
}
