package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * Cids the server recorded and those it refused.
 */
public class PostDownloadModelResponse {
    private ArrayList<String> success_list;
    private ArrayList<String> error_list;

    public ArrayList<String> getSuccess_list() {
        return success_list;
    }

    public ArrayList<String> getError_list() {
        return error_list;
    }
}
