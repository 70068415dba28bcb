package com.calvoto.ultronmodule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open web views, oldest first: index 0 is the root (home) web view. Each web view is pushed
 * as its delegate is made and removed as its screen is destroyed.
 */
public class UltronWebviewStackManager {
    private final List<UltronWebView> stack = new ArrayList<>();

    public synchronized void push(UltronWebView webview) {
        if (!stack.contains(webview)) stack.add(webview);
    }

    public synchronized UltronWebView getAt(int index) {
        return stack.get(index);
    }

    /** The web view with this hashCode, or null when it is no longer open. */
    public synchronized UltronWebView getByHashCode(int hashCode) {
        for (UltronWebView each : stack) {
            if (each.hashCode() == hashCode) return each;
        }
        return null;
    }

    public synchronized void removeWebview(UltronWebView webview) {
        stack.remove(webview);
    }

    /** Makes this web view the only one, the new root (the intro screen starts a new stack). */
    public synchronized void replaceWith(UltronWebView webview) {
        stack.clear();
        stack.add(webview);
    }

    public synchronized Iterator<UltronWebView> iterator() {
        return new ArrayList<>(stack).iterator();
    }
}
