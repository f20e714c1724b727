// Stand-in for the in-house photo picker wekin.com.tools.album.ChoosePhotoActivity, not served by any registry: lists the device's pictures.
package wekin.com.tools.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import wekin.com.tools.WekinConst;

/**
 * Lists the jpg/jpeg/png files of the Pictures and DCIM folders, newest first. In single mode one
 * may be checked, in multi mode up to KEY_IMAGE_CHOOSE_MAX. "确定" finishes with RESULT_OK and the
 * extras "mode" (the request's mode) and "data" (the path, or an ArrayList of paths in multi mode).
 */
public class ChoosePhotoActivity extends Activity {
    private static final int DEFAULT_MAX = 9;

    private final List<File> images = new ArrayList<File>();
    private int mode;
    private int max;
    private ListView listView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE, WekinConst.VALUE_MODE_SINGLE);
        max = mode == WekinConst.VALUE_MODE_MULTI
                ? getIntent().getIntExtra(WekinConst.KEY_IMAGE_CHOOSE_MAX, DEFAULT_MAX) : 1;

        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 24);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> names = new ArrayList<String>();
        for (File f : images) {
            names.add(f.getParentFile().getName() + "/" + f.getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(mode == WekinConst.VALUE_MODE_MULTI
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, mode == WekinConst.VALUE_MODE_MULTI
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == WekinConst.VALUE_MODE_MULTI && listView.isItemChecked(position)
                        && checkedPaths().size() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ChoosePhotoActivity.this, "最多只能选择" + max + "张图片",
                            Toast.LENGTH_SHORT).show();
                }
                updateTitle();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setPadding(24, 24, 24, 24);
        empty.setVisibility(View.GONE);
        root.addView(empty, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setEmptyView(empty);

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithChoice();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        updateTitle();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f);
            } else {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    images.add(f);
                }
            }
        }
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked != null && checked.get(i)) {
                paths.add(images.get(i).getAbsolutePath());
            }
        }
        return paths;
    }

    private void updateTitle() {
        if (mode == WekinConst.VALUE_MODE_MULTI) {
            titleView.setText("选择图片 (" + checkedPaths().size() + "/" + max + ")");
        } else {
            titleView.setText("选择图片");
        }
    }

    private void finishWithChoice() {
        ArrayList<String> paths = checkedPaths();
        if (paths.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("mode", mode);
        if (mode == WekinConst.VALUE_MODE_MULTI) {
            data.putStringArrayListExtra("data", paths);
        } else {
            data.putExtra("data", paths.get(0));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
