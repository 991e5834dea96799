/*
 * Supplies the atomic work-in-progress counter that the drain method of QueueEmitter uses to
 * serialize delivery.
 */
package com.oplus.sdp.reactive;

import java.util.concurrent.atomic.AtomicInteger;

class WorkCounter extends SourceBase {

    final AtomicInteger wip = new AtomicInteger();

}
