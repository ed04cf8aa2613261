package com.lanlarix.android.player.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.R;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.licenseadapter.LicenseEntry;

import unnamed.ActionBarHost;
import unnamed.LicenseEntryFactory;
import unnamed.LicenseListAdapter;
import unnamed.LanlaRixBaseActivity;

public class OpenSourceLicensesActivity extends LanlaRixBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which uses it to find the root view.
        rootViewId = R.id.root_licenses;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        // Each entry names a library and where its licence text is found; the list order is the
        // order shown.
        List<LicenseEntry> licenseEntries = new ArrayList<>();

        // fromUrl takes a display name, an owner and a terms link instead of a repository.
        licenseEntries.add(LicenseEntryFactory.fromUrl("Android SDK", "Google Inc.", "https://developer.android.com/sdk/terms.html"));

        licenseEntries.add(LicenseEntryFactory.fromUrl("Android Support Library", "The Android Open Source Project", "https://android.googlesource.com/platform/frameworks/support/"));

        licenseEntries.add(LicenseEntryFactory.fromGitHub("j256/ormlite-android"));
        // Entries without a file name fall back to the factory's default licence file.
        licenseEntries.add(LicenseEntryFactory.fromGitHub("google/guava", LicenseEntryFactory.DEFAULT_LICENSE_FILE));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("reactivex/rxjava", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("reactivex/rxandroid", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromUrl("Fabric", "Twitter", "https://fabric.io/terms"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("square/retrofit"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("square/picasso"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("square/okhttp"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("google/gson", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("google/exoplayer", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("wasabeef/picasso-transformations", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("ragunathjawahar/android-saripaar", LicenseEntryFactory.DEFAULT_LICENSE_FILE));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("liaohuqiu/android-GridViewWithHeaderAndFooter"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("yshrsmz/LicenseAdapter", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("square/phrase"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("cantrowitz/RxBroadcast", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHub("jiecao-fm/hashids-java", "LICENSE"));

        // fromGitHubRepo is a separate factory method from fromGitHub; both auto and paperparcel
        // use the same named licence file.
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("google/auto", "license_file_auto"));
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("grandstaish/paperparcel", "license_file_auto"));

        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("google/dagger", "LICENSE.txt"));
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("mzelzoghbi/zgallery"));
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("lopei/collageview", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("edubarr/header-decor", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("Ilhasoft/data-binding-validator", "LICENSE"));
        licenseEntries.add(LicenseEntryFactory.fromGitHubRepo("JakeWharton/ThreeTenABP", "LICENSE.txt"));

        // Create Adapter
        LicenseListAdapter adapter = new LicenseListAdapter(licenseEntries);


        // Configure RecyclerView
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_licenses);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // Finally set adapter to listView
        listView.setAdapter(adapter);

        LicenseEntryFactory.load(licenseEntries);
    }

    @Override
    public final void setSupportActionBar(ActionBarHost toolbar) {
        // Always shows the up button, since this screen is never the top level.
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
    }
}
