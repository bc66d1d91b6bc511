/*
 * Binds each app of the list to a grid cell: the title goes into its text view, the icon value to
 * JA_Config.setThumbnail, and the cell gets a click listener from Markets.installMarket that opens
 * or installs the app.
 */
package ir.garderix.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.garderix.apps.api.AppModel;

import java.util.List;

/**
 * Grid cells of apps: title and icon; tapping a cell installs the app through its market.
 */
public class AppsAdapter extends ArrayAdapter<AppModel>
{
    private final int resource;

    public AppsAdapter(Context context, int resource, List<AppModel> apps)
    {
        super(context, resource, apps);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled cell is reused as it is; only a missing one is inflated, with attachToRoot
        // false because the grid adds the returned view itself.
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        AppModel app = getItem(position);
        ((TextView) view.findViewById(R.id.app_title)).setText(app.title);
        JA_Config.setThumbnail((ImageView) view.findViewById(R.id.app_icon), app.icon);
        // Set on every bind, because a recycled cell still carries the listener of the app it
        // showed before.
        view.setOnClickListener(Markets.installMarket(getContext(), app));
        return view;
    }
}
