/*
 * Empty subclass through which QueueEmitter inherits the wip counter of WorkCounter.
 */
package com.oplus.sdp.reactive;

class ConcreteSource extends WorkCounter {

}
