/*
 * Stand-in for the Play Core review info (the served package is not reachable here): the token a
 * review request returns and the review flow takes back.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
