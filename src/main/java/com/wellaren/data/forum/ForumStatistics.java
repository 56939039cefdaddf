/*
 * Holds the counts as Number, so RestClient.read can store whatever numeric type the JSON gives.
 */
package com.wellaren.data.forum;

/**
 * The counts a forum reports; each is null when the forum leaves it out.
 */
public class ForumStatistics {
    public Number totalThreads, totalPosts, totalMembers, activeMembers, totalOnline, guestOnline;
}
