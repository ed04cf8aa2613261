/*
 * Stand-in for net.yslibrary.licenseadapter.LicenseAdapter (LicenseAdapter 2.x, which no registry
 * serves): a RecyclerView adapter with one row per entry, the library's name over its licence's
 * name; a tap opens the licence's address (or the library's link) with an ACTION_VIEW intent.
 */
package net.yslibrary.licenseadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.ViewHolder> {

    private final List<LicenseEntry> entries;

    public LicenseAdapter(List<LicenseEntry> entries) {
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        TextView license = new TextView(context);
        license.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(name);
        row.addView(license);
        return new ViewHolder(row, name, license);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LicenseEntry entry = entries.get(position);
        holder.name.setText(entry.name());
        holder.license.setText(entry.license().name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = entry.license().url != null ? entry.license().url : entry.link();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView license;

        ViewHolder(View itemView, TextView name, TextView license) {
            super(itemView);
            this.name = name;
            this.license = license;
        }
    }
}
