package com.payu.ui.viewmodel;

/**
 * A value posted through LiveData that is meant to be handled once (a snackbar, a navigation, a
 * progress change): the first getContentIfNotHandled() returns it, later ones return null.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
