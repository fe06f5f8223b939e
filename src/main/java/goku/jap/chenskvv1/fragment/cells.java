package goku.jap.chenskvv1.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import goku.jap.chenskvv1.R;
import goku.jap.chenskvv1.pojomodel.CellModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

// One row a skin: its image from assets "mommy", its name, and a box that marks it as a favourite.
public class cells extends ArrayAdapter<CellModel> {

    public cells(Context context, List<CellModel> data) {
        super(context, R.layout.cell, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.cell, parent, false);
        final CellModel cell = getItem(position);
        ((TextView) v.findViewById(R.id.name)).setText(cell.getName());
        try (InputStream in = getContext().getAssets().open("mommy/" + cell.getFileName())) {
            ((ImageView) v.findViewById(R.id.image)).setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
            ((ImageView) v.findViewById(R.id.image)).setImageDrawable(null);
        }
        CheckBox box = v.findViewById(R.id.favorite);
        box.setChecked(cell.getFavorite());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cell.setFavorite(((CheckBox) view).isChecked());
            }
        });
        return v;
    }
}
