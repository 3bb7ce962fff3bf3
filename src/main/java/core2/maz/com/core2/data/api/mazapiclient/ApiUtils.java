package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.BaseItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.model.Menu;
import retrofit2.Response;

/**
 * Helpers shared by the API clients: user lists from the server into menus, and the message of an
 * error answer.
 */
public class ApiUtils {

    /**
     * Turns the items of a user list (saved, dynamic) into menus. Items the feed already knows
     * keep the feed's menu; others are added to the index with the parent the server names.
     */
    public static ArrayList<Menu> prepareMenuList(List<? extends BaseItemResponseModel> items) {
        if (items == null) {
            return null;
        }
        ArrayList<Menu> menus = new ArrayList<>();
        for (BaseItemResponseModel item : items) {
            if (item == null || item.getIdentifier() == null) continue;
            Menu known = AppFeedManager.getItem(item.getIdentifier());
            if (known != null) {
                menus.add(known);
                continue;
            }
            Menu menu = AppFeedManager.toMenu(item);
            if (item instanceof SaveArticleResponseModel && ((SaveArticleResponseModel) item).getParentMenu() != null) {
                BaseItemResponseModel parentModel = ((SaveArticleResponseModel) item).getParentMenu();
                Menu parent = AppFeedManager.getItem(parentModel.getIdentifier());
                if (parent == null && parentModel.getIdentifier() != null) {
                    parent = AppFeedManager.toMenu(parentModel);
                    AppFeedManager.myMap.put(parent.getIdentifier(), parent);
                }
                if (parent != null) {
                    menu.setParent(parent);
                    AppFeedManager.parentMap.put(menu.getIdentifier(), parent.getIdentifier());
                }
            }
            AppFeedManager.myMap.put(menu.getIdentifier(), menu);
            menus.add(menu);
        }
        return menus;
    }

    /**
     * The message of an error answer: "error" (a string, or the first of a list), else the first
     * of "errors", else "message"; the generic error text when the body has none.
     */
    public static String getErrorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                JsonElement body = JsonParser.parseString(response.errorBody().string());
                if (body.isJsonObject()) {
                    JsonObject object = body.getAsJsonObject();
                    for (String key : new String[]{"error", "errors", "message"}) {
                        JsonElement value = object.get(key);
                        if (value == null || value.isJsonNull()) continue;
                        if (value.isJsonPrimitive()) return value.getAsString();
                        if (value.isJsonArray() && value.getAsJsonArray().size() > 0) {
                            return value.getAsJsonArray().get(0).getAsString();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // Not JSON: fall back to the generic text.
        }
        return MyApplication.getAppContext().getString(R.string.error_message);
    }
}
