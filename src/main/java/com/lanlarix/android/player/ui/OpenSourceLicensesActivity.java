/*
 * Shows a scrolling list of third-party licence entries using LicenseAdapter in a RecyclerView.
 * onCreate builds the entries in display order. The same list goes to the adapter and to
 * Licenses.load, which loads the licence text for each entry. The action bar gets an up button.
 */
package com.lanlarix.android.player.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.R;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.licenseadapter.LicenseAdapter;
import net.yslibrary.licenseadapter.LicenseEntry;
import net.yslibrary.licenseadapter.Licenses;

import unnamed.LanlaRixBaseActivity;

public class OpenSourceLicensesActivity extends LanlaRixBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, as in the other activities of this package, so the base class
        // sees this screen's root id.
        rootViewId = R.id.root_licenses;
        super.onCreate(savedInstanceState);
        // The layout must be in place before the list view is looked up below.
        setContentView(R.layout.activity_licenses);

        // List order is display order; entries appear exactly as they are added.
        List<LicenseEntry> licenseEntries = new ArrayList<>();

        // noContent takes a display name, an owner and a terms link instead of a repository.
        licenseEntries.add(Licenses.noContent("Android SDK", "Google Inc.", "https://developer.android.com/sdk/terms.html"));

        licenseEntries.add(Licenses.noContent("Android Support Library", "The Android Open Source Project", "https://android.googlesource.com/platform/frameworks/support/"));

        // A bare repository path leaves the licence file choice to the factory's default.
        licenseEntries.add(Licenses.fromGitHub("j256/ormlite-android"));
        // Entries without a licence file name the factory's Apache 2.0 licence instead.
        licenseEntries.add(Licenses.fromGitHub("google/guava", Licenses.LICENSE_APACHE_V2));
        // The second argument names the licence file to read from the repository.
        licenseEntries.add(Licenses.fromGitHub("reactivex/rxjava", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHub("reactivex/rxandroid", "LICENSE"));
        licenseEntries.add(Licenses.noContent("Fabric", "Twitter", "https://fabric.io/terms"));
        licenseEntries.add(Licenses.fromGitHub("square/retrofit"));
        licenseEntries.add(Licenses.fromGitHub("square/picasso"));
        licenseEntries.add(Licenses.fromGitHub("square/okhttp"));
        licenseEntries.add(Licenses.fromGitHub("google/gson", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHub("google/exoplayer", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHub("wasabeef/picasso-transformations", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHub("ragunathjawahar/android-saripaar", Licenses.LICENSE_APACHE_V2));
        licenseEntries.add(Licenses.fromGitHub("liaohuqiu/android-GridViewWithHeaderAndFooter"));
        licenseEntries.add(Licenses.fromGitHub("yshrsmz/LicenseAdapter", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHub("square/phrase"));
        licenseEntries.add(Licenses.fromGitHub("cantrowitz/RxBroadcast", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHub("jiecao-fm/hashids-java", "LICENSE"));

        // fromGitHubApacheV2 is a separate factory method from fromGitHub; both auto and paperparcel
        // use the same named licence file.
        licenseEntries.add(Licenses.fromGitHubApacheV2("google/auto", "license_file_auto"));
        licenseEntries.add(Licenses.fromGitHubApacheV2("grandstaish/paperparcel", "license_file_auto"));

        licenseEntries.add(Licenses.fromGitHubApacheV2("google/dagger", "LICENSE.txt"));
        // Only the repository is given; the licence file comes from the factory's default.
        licenseEntries.add(Licenses.fromGitHubApacheV2("mzelzoghbi/zgallery"));
        licenseEntries.add(Licenses.fromGitHubApacheV2("lopei/collageview", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHubApacheV2("edubarr/header-decor", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHubApacheV2("Ilhasoft/data-binding-validator", "LICENSE"));
        licenseEntries.add(Licenses.fromGitHubApacheV2("JakeWharton/ThreeTenABP", "LICENSE.txt"));

        // Create Adapter
        LicenseAdapter adapter = new LicenseAdapter(licenseEntries);


        // Configure RecyclerView
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_licenses);
        // Vertical and not reversed, so the first entry added sits at the top.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // Finally set adapter to listView
        listView.setAdapter(adapter);

        // Called after the adapter is attached, on the same list object the adapter holds.
        Licenses.load(licenseEntries);
    }

    @Override
    public final void setSupportActionBar(ActionBar toolbar) {
        // Expects a non-null action bar; unlike MusicPlayerActivity, the up arrow is always shown
        // here.
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
    }
}
