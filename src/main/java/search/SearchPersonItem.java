package search;

import java.io.Serializable;

/**
 * One member found by a person search, or kept in the recent-search history.
 */
public class SearchPersonItem implements Serializable {
    public int userNo;
    public String userId;
    public String userNickName;
    public String bookName;
}
