/*
 * Empty base class at the root of the chain that QueueEmitter extends through WorkCounter.
 */
package com.oplus.sdp.reactive;

class SourceBase {

}
