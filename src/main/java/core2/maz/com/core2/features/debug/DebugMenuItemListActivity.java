/*
 * Turns the cached app feed's menu tree into a flat list of paths to its leaves, and shows them in
 * a RecyclerView. A toolbar action fires a test notification. getAllContentListFromAppFeed walks
 * each section not blocked for the current country. A section whose children are menus hands each
 * child, with a two-entry path, to applyLoopOnSubMenuList, which recurses. Any node whose children
 * are not menus becomes one SectionContentModel, holding its identifier path, label path and last
 * identifier. sendNotification reads the single payload that SectionListOfferAdapter stores
 * through PersistentManager.setFirstNotificationTypeRequest.
 */
package core2.maz.com.core2.features.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SectionContentModel;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.customviews.SimpleDividerIncludingLastItemDecoration;

import java.util.ArrayList;

import org.json.JSONObject;

public class DebugMenuItemListActivity extends AppCompatActivity {

    View tabBarShadowView;
    private BConnectPreference bConnectPreference;
    private Toolbar toolbarContainer;
    private TextView toolbar_title;
    private RecyclerView recyclerView;

    /**
     * Depth-first walk that uses originalContentModel as a path stack. For each "menu" child, its
     * identifier and title are pushed before recursing. A node whose children are not menus is
     * saved as a copy of the path, and then the last identifier and label are popped. Each push
     * here is undone after the recursive call returns, whatever branch that call took.
     */
    private void applyLoopOnSubMenuList(ArrayList<SectionContentModel> contentModels, SectionContentModel originalContentModel, Menu article) {
        // A node's children come from CachingManager.getMenuList over its module list when its
        // layout is "module" in any case; otherwise they come from AppFeedManager.getMenus. A
        // missing or empty module list leaves this null, so the node adds nothing.
        ArrayList<Menu> articleMenuList = null;
        String identifier = article.getIdentifier();
        if ("module".equalsIgnoreCase(article.getLayout())) {
            ArrayList<ModuleResponseModel> moduleList = AppFeedManager.getModuleList(identifier);
            if (moduleList != null && moduleList.size() > 0) {
                articleMenuList = CachingManager.getMenuList(moduleList);
            }
        } else {
            articleMenuList = AppFeedManager.getMenus(article.getIdentifier());
        }
        if (articleMenuList != null && articleMenuList.size() > 0) {
            // Only the first child's type decides whether this whole level is treated as menus to
            // descend into or as a leaf.
            if ("menu".equalsIgnoreCase(articleMenuList.get(0).getType())) {
                for (Menu articleItem : articleMenuList) {
                    ArrayList<String> identifiersList = originalContentModel.getIdentifierList();
                    if (identifiersList == null || identifiersList.size() == 0) {
                        identifiersList = new ArrayList<>();
                    }
                    // The depth is taken before the push so trimPath can restore the path exactly
                    // afterwards. For example, path [S, A] has depth 2 and becomes [S, A, B] after
                    // the push. If B has no children at all, neither branch of the recursive call
                    // pops B, and trimPath brings the path back to [S, A].
                    int identifierDepth = identifiersList.size();
                    identifiersList.add(articleItem.getIdentifier());
                    originalContentModel.setIdentifierList(identifiersList);
                    ArrayList<String> labelsList = originalContentModel.getLabelList();
                    if (labelsList == null || labelsList.size() == 0) {
                        labelsList = new ArrayList<>();
                    }
                    int labelDepth = labelsList.size();

                    labelsList.add(articleItem.getTitle());
                    originalContentModel.setLabelList(labelsList);
                    applyLoopOnSubMenuList(contentModels, originalContentModel, articleItem);
                    trimPath(originalContentModel.getIdentifierList(), identifierDepth);
                    trimPath(originalContentModel.getLabelList(), labelDepth);
                }
            } else {
                // Leaf case. The path lists are copied into a new model, so the pops below and the
                // later trims cannot change an entry already saved in contentModels.
                SectionContentModel duplicateContentModel = new SectionContentModel();

                ArrayList<String> identifiersListDuplicate = new ArrayList<>();
                identifiersListDuplicate.addAll(originalContentModel.getIdentifierList());
                duplicateContentModel.setIdentifierList(identifiersListDuplicate);

                ArrayList<String> labelsListDuplicate = new ArrayList<>();
                labelsListDuplicate.addAll(originalContentModel.getLabelList());
                duplicateContentModel.setLabelList(labelsListDuplicate);

                // The last identifier is the identifier of the node whose children are not menus,
                // which is the entry the caller pushed last.
                duplicateContentModel.setLastIdentifier(identifier);

                contentModels.add(duplicateContentModel);
                if (originalContentModel != null) {

                    // Pops the label and identifier the caller pushed for this node. The caller's
                    // trimPath then finds the path already at its recorded depth and does nothing.
                    if (originalContentModel.getLabelList() != null && originalContentModel.getLabelList().size() > 0) {
                        int lastPosition = originalContentModel.getLabelList().size() - 1;
                        ArrayList<String> labelList = originalContentModel.getLabelList();
                        labelList.remove(lastPosition);
                        originalContentModel.setLabelList(labelList);
                    }

                    if (originalContentModel.getIdentifierList() != null && originalContentModel.getIdentifierList().size() > 0) {
                        int lastPosition = originalContentModel.getIdentifierList().size() - 1;
                        ArrayList<String> identifiersList = originalContentModel.getIdentifierList();
                        identifiersList.remove(lastPosition);
                        originalContentModel.setIdentifierList(identifiersList);
                    }
                }
            }
        }
    }

    /**
     * Removes entries from the end until the size is no greater than depth. A null list, or a
     * depth at or above the size, leaves it unchanged. For example, size 4 with depth 2 removes
     * two entries.
     */
    private static void trimPath(ArrayList<String> path, int depth) {
        while (path != null && path.size() > depth) {
            path.remove(path.size() - 1);
        }
    }

    private ArrayList<SectionContentModel> getAllContentListFromAppFeed() {
        ArrayList<SectionContentModel> sectionContentModels = new ArrayList<>();
        ArrayList<Menu> sections = CachingManager.getSections();
        String currentCountry = GenericUtilsKt.getCountry();
        for (Menu section : sections) {
            // A section is skipped only when it has a block list, the current country is
            // non-empty, and the list contains that country.
            if (section.getBlockCountries() != null && !AppUtils.isEmpty(currentCountry) && section.getBlockCountries().contains(currentCountry)) {
                continue;
            }
            ArrayList<Menu> articleMenuList = null;
            String identifier = section.getIdentifier();
            String title = section.getTitle();
            if ("module".equalsIgnoreCase(section.getLayout())) {
                ArrayList<ModuleResponseModel> moduleList = AppFeedManager.getModuleList(identifier);
                if (moduleList != null && moduleList.size() > 0) {
                    articleMenuList = CachingManager.getMenuList(moduleList);
                }
            } else {
                articleMenuList = AppFeedManager.getMenus(section.getIdentifier());
            }

            if (articleMenuList != null && articleMenuList.size() > 0) {
                if ("menu".equalsIgnoreCase(articleMenuList.get(0).getType())) {
                    // Each menu child gets a fresh model seeded with [section, child] identifiers
                    // and titles. Top-level children therefore share no path state and need no
                    // trimming between them.
                    for (Menu article : articleMenuList) {
                        SectionContentModel contentModel = new SectionContentModel();
                        ArrayList<String> identifiersList = contentModel.getIdentifierList();
                        if (identifiersList == null || identifiersList.size() == 0) {
                            identifiersList = new ArrayList<>();
                        }
                        identifiersList.add(identifier);
                        identifiersList.add(article.getIdentifier());
                        contentModel.setIdentifierList(identifiersList);

                        ArrayList<String> labelsList = contentModel.getLabelList();
                        if (labelsList == null || labelsList.size() == 0) {
                            labelsList = new ArrayList<>();
                        }
                        labelsList.add(title);
                        labelsList.add(article.getTitle());
                        contentModel.setLabelList(labelsList);

                        applyLoopOnSubMenuList(sectionContentModels, contentModel, article);
                    }
                } else {
                    // When the section's children are not menus, the section itself is the leaf.
                    // Its one-entry path and last identifier are both the section's own
                    // identifier.
                    SectionContentModel contentModel = new SectionContentModel();
                    ArrayList<String> identifiersList = contentModel.getIdentifierList();
                    if (identifiersList == null || identifiersList.size() == 0) {
                        identifiersList = new ArrayList<>();
                    }
                    identifiersList.add(identifier);
                    contentModel.setIdentifierList(identifiersList);

                    ArrayList<String> labelsList = contentModel.getLabelList();
                    if (labelsList == null || labelsList.size() == 0) {
                        labelsList = new ArrayList<>();
                    }
                    labelsList.add(title);
                    contentModel.setLabelList(labelsList);
                    contentModel.setLastIdentifier(identifier);
                    sectionContentModels.add(contentModel);
                }
            }
        }
        // Logs the whole result list's string form at error level.
        Log.e("Size", "getNotificationData" + sectionContentModels);
        return sectionContentModels;
    }

    /**
     * Rebuilds a notification from the stored JSON payload. The "item" object is serialised back
     * to a string so Gson can map it onto ItemNotification, and "message" and "l_url" are read as
     * strings. An empty or absent payload shows a validation toast and returns. A missing key or
     * bad JSON throws inside the try and is only logged.
     */
    private void sendNotification() {
        String notificationData = PersistentManager.getFirstNotificationTypeRequest();

        if (TextUtils.isEmpty(notificationData)) {
            Toast.makeText(this, getResources().getString(R.string.validation_notification_msg), Toast.LENGTH_LONG).show();
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(notificationData);
            JSONObject itemObj = jsonObject.getJSONObject("item");
            String jsonOutput = itemObj.toString();

            Gson gson = new Gson();
            ItemNotification item = gson.fromJson(jsonOutput, ItemNotification.class);
            String message = jsonObject.getString("message");
            String lurl = jsonObject.getString("l_url");
            // The two trailing arguments are passed as empty strings.
            NotificationManager.showNotificationForSaveArticle(item, message, this, lurl, "", "");
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception occur");
        }
    }

    /**
     * Same toolbar setup as the analytics debug screen, with the simulate-push header as the
     * visible title.
     */
    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.toolbar_header_simulate_push_key));
        ColorUtils.setLightThemeColors(toolbar_title, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_recycler_view_layout);
        toolbarContainer = findViewById(R.id.toolbarContainer);
        toolbar_title = findViewById(R.id.toolbar_title);
        setToolbarUI();
        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);
        bConnectPreference = BConnectPreference.get();

        // The list is built once, synchronously in onCreate, before the RecyclerView is set up,
        // and is not rebuilt while the screen stays open.
        ArrayList<SectionContentModel> contentMenuList = getAllContentListFromAppFeed();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Declares that adapter changes will not alter the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

        RecyclerViewDataAdapter adapter = new RecyclerViewDataAdapter(DebugMenuItemListActivity.this, contentMenuList);
        recyclerView.setLayoutManager(new LinearLayoutManager(DebugMenuItemListActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(getResources()));
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_push, menu);
        // Returning true makes the inflated menu_push action visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The back arrow goes back and finishes. The push action fires the stored notification.
        // super.onOptionsItemSelected is still called for every item.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
        } else if (id == R.id.menu_push) {
            sendNotification();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the saved-state bundle after super fills it, so a recreated screen starts fresh and
     * rebuilds its list in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
