/*
 * Declares the contract between the inbox list view and its presenter: the presenter fetches pages
 * of messages and hands them to the view, and tells it whether more pages remain or a message
 * became read.
 */
package com.telrodex.shankephone.home.inbox;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.gateway.model.inbox.Message;

import java.util.List;

public interface InboxContract {
    interface View2 extends BaseView {

        void onMetroMapClicked();

        void showFirstPage(List<Message> messages);

        void onRealMapClicked();

        void appendMessages(List<Message> messages);

        void markMessageRead(String messageId);
    }

    interface Presenter extends BasePresenter {
        void loadData();

        void refresh();

        void loadMore();
    }
}
