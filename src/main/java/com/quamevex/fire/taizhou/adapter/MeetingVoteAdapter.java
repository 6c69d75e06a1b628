package com.quamevex.fire.taizhou.adapter;

/**
 * Only the type of MeetingDetailActivity's unused adapter field: that screen hides its ListView
 * and lists the meeting's subjects and votes in its own layout.
 */
public class MeetingVoteAdapter {
}
