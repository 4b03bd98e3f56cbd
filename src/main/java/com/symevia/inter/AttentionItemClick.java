/*
 * Callback that deletes an attention entry, given its id and list position.
 */
package com.symevia.inter;

public interface AttentionItemClick {
    void deleteAttention(String id, int position);
}
