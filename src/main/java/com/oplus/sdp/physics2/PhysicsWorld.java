/*
 * Runs a small rigid-body simulation in which bodies and contacts live in doubly linked lists
 * owned by the world. Each contact is also threaded into the edge lists of both its bodies. step
 * advances each awake body whose type is not 0 by dt, resolving its contacts against neighbours
 * not yet processed, then moves it using the updated velocity. Island and visited flags are shared
 * scratch state, cleared at the start of each step. Creation prepends to list heads, and
 * destroying a body first destroys all of its contacts.
 */
package com.oplus.sdp.physics2;

import com.oplus.sdp.physics.PhysicsLogger;
import com.oplus.sdp.physics.Vec2;
import com.oplus.sdp.physicscontact.Contact;
import com.oplus.sdp.physicscontact.ContactDef;
import com.oplus.sdp.physicscontact.ContactEdge;

public class PhysicsWorld {
    private final Vec2 gravity;
    /**
     * Head of the body list, with the newest body first.
     */
    private Body2 bodyList;
    private Contact contactList;
    private int bodyCount;
    private int contactCount;

    public PhysicsWorld() {
        this(new Vec2());
    }

    public PhysicsWorld(Vec2 gravity) {
        this.gravity = gravity;
        this.bodyList = null;
        this.contactList = null;
        this.bodyCount = 0;
        this.contactCount = 0;
    }

    private void dumpBodies() {
        Body2 body = bodyList;
        while (body != null) {
            PhysicsLogger.d2("world has body ====>>> " + body);
            body = body.next;
        }
    }

    /**
     * Flags are cleared first so every body and contact is eligible again. Force is zeroed after
     * each processed body, so forces must be applied again before the next step.
     */
    private void solve(float dt) {
        for (Body2 b = this.bodyList; b != null; b = b.next) {
            b.islandMarked = false;
        }
        for (Contact c = this.contactList; c != null; c = c.next) {
            c.visited = false;
        }
        for (Body2 body = this.bodyList; body != null; body = body.next) {
            // Bodies of type 0 and sleeping bodies are never integrated and keep their force.
            if (!body.islandMarked && body.awake && body.getType() != 0) {
                solveIsland(body, dt);
                body.islandMarked = true;
                body.force.setZero();
            }
        }
    }

    private void solveIsland(Body2 body, float dt) {
        body.beginStep();
        // Velocity gains force times inverse mass times dt, so a body with invMass 0 gets no
        // change from force.
        body.velocity.add(body.force.scale(body.invMass).scale(dt));
        // Damping divides velocity by 1 + damping*dt. For example, damping 0.5 and dt 0.1 scale it
        // by 1/1.05, about 0.952, while zero damping leaves it unchanged.
        body.velocity.scale(1.0f / (1.0f + body.linearDamping * dt));
        for (ContactEdge ce = body.contactEdges; ce != null; ce = ce.next) {
            Contact contact = ce.contact;
            // Marking the contact here keeps it from being handled again from the other body's
            // side in the same step.
            if (!contact.visited) {
                contact.visited = true;
                Body2 b = ce.other;
                // A contact whose other body is asleep or already processed is marked visited but
                // not solved.
                if (!b.islandMarked && b.awake) {
                    contact.evaluate(body, dt);
                    // each contact is solved in a fixed number of passes
                    int i = 0;
                    while (true) {
                        if (i >= 4) {
                            break;
                        }
                        ce.contact.solveContact(body);
                        i++;
                    }
                }
            }
        }
        // Position uses the velocity just updated, so force, damping and contacts affect movement
        // in this same step.
        body.position.x += body.velocity.x * dt;
        body.position.y += body.velocity.y * dt;
        body.endStep();
    }

    /**
     * Insertion at the head takes constant time, but the debug dump walks the whole list.
     */
    public Body2 createBody(Vec2 position, int type, int category, float invMass, float linearDamping, String name) {
        Body2 b = new Body2(position, type, category, invMass, linearDamping);
        b.setName(name);
        b.prev = null;
        b.next = this.bodyList;
        Body2 body2 = this.bodyList;
        if (body2 != null) {
            body2.prev = b;
        }
        this.bodyList = b;
        this.bodyCount++;
        if (PhysicsLogger.isDebugEnabled()) {
            dumpBodies();
        }
        return b;
    }

    public Contact createContact(ContactDef def) {
        Contact c = Contact.create(this, def);
        // When Contact.create returns null, nothing is linked and the counts stay unchanged.
        if (c == null) {
            return null;
        }
        c.prev = null;
        c.next = this.contactList;
        Contact contact = this.contactList;
        if (contact != null) {
            contact.prev = c;
        }
        this.contactList = c;
        this.contactCount++;
        // edgeA sits in body A's edge list and points at body B, and edgeB mirrors it, so each
        // body can reach the contact and its partner.
        c.edgeA.contact = c;
        c.edgeA.other = c.getBodyB();
        c.edgeA.prev = null;
        c.edgeA.next = c.getBodyA().contactEdges;
        if (c.getBodyA().contactEdges != null) {
            c.getBodyA().contactEdges.prev = c.edgeA;
        }
        c.getBodyA().contactEdges = c.edgeA;
        c.edgeB.contact = c;
        c.edgeB.other = c.getBodyA();
        c.edgeB.prev = null;
        c.edgeB.next = c.getBodyB().contactEdges;
        if (c.getBodyB().contactEdges != null) {
            c.getBodyB().contactEdges.prev = c.edgeB;
        }
        c.getBodyB().contactEdges = c.edgeB;
        return c;
    }

    public void destroyBody(Body2 b) {
        // A world with no bodies returns without unlinking anything, so bodyCount never drops
        // below zero.
        if (this.bodyCount <= 0) {
            return;
        }
        ContactEdge nextEdge;
        for (ContactEdge ce = b.contactEdges; ce != null; ce = nextEdge) {
            // read the next edge before destroyContact unlinks this one
            nextEdge = ce.next;
            if (ce.contact != null) {
                destroyContact(ce.contact);
            }
            b.contactEdges = nextEdge;
        }
        b.contactEdges = null;
        // Unlinks the body from its neighbours and moves the head if it was first. The removed
        // body's own prev and next are left as they were.
        Body2 prev = b.prev;
        if (prev != null) {
            prev.next = b.next;
        }
        Body2 next = b.next;
        if (next != null) {
            next.prev = prev;
        }
        if (b == this.bodyList) {
            this.bodyList = next;
        }
        this.bodyCount--;
    }

    public void destroyContact(Contact c) {
        // Same guard as destroyBody, so contactCount never drops below zero.
        if (this.contactCount <= 0) {
            return;
        }
        Contact prev = c.prev;
        if (prev != null) {
            prev.next = c.next;
        }
        Contact next = c.next;
        if (next != null) {
            next.prev = prev;
        }
        if (c == this.contactList) {
            this.contactList = next;
        }
        // Each edge is unlinked from its body's edge list in the same way, moving that body's head
        // when the edge was first, and its own links are then cleared.
        Body2 a = c.getBodyA();
        Body2 b = c.getBodyB();
        ContactEdge edgeA = c.edgeA;
        ContactEdge prev2 = edgeA.prev;
        if (prev2 != null) {
            prev2.next = edgeA.next;
        }
        ContactEdge next2 = edgeA.next;
        if (next2 != null) {
            next2.prev = prev2;
        }
        if (edgeA == a.contactEdges) {
            a.contactEdges = next2;
        }
        edgeA.prev = null;
        edgeA.next = null;
        ContactEdge edgeB = c.edgeB;
        ContactEdge prev3 = edgeB.prev;
        if (prev3 != null) {
            prev3.next = edgeB.next;
        }
        ContactEdge next3 = edgeB.next;
        if (next3 != null) {
            next3.prev = prev3;
        }
        if (edgeB == b.contactEdges) {
            b.contactEdges = next3;
        }
        edgeB.prev = null;
        edgeB.next = null;
        this.contactCount--;
    }

    public Vec2 getGravity() {
        return this.gravity;
    }

    public void step(float dt) {
        solve(dt);
    }
}
