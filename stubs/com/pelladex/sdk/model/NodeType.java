/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The three kinds of node the simulated server keeps: rooms, folders and files.
 */
package com.pelladex.sdk.model;

public enum NodeType {
    ROOM,
    FOLDER,
    FILE
}
