// Stand-in for Answers' SearchEvent: a search the user ran.
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent {
    public SearchEvent putQuery(String query) {
        attributes.put("query", query);
        return this;
    }
}
