package com.evrinex.mapguide;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The view's pending requests, run in order.
 */
public class RequestQueue extends ConcurrentLinkedQueue<Runnable> {
}
