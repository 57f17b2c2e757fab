/*
 * Event object carrying an editKey string and an edit flag. The constructor sets both through the
 * setters, and the fields are also public, so either route reads or changes them.
 */
package com.dranemex.jy365.eventbus;

public class EditKeyWordsEvent {
    public String editKey;
    public boolean edit;

    public EditKeyWordsEvent(String editKey,boolean edit){
        this.setEdit(edit);
        this.setEditKey(editKey);
    }

    public String getEditKey() {
        return editKey;
    }

    public void setEditKey(String editKey) {
        this.editKey = editKey;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
