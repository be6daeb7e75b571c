/*
 * Contract for list screens that can clear all their checked items.
 */
package com.pelladex.client.ui.directory;

public interface ListFragment
{
    void uncheckItems();
}
