package app.events;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import bus.Bus;
import bus.Dispatcher;
import bus.Event;
import bus.Subscriber;

/**
 * Default event bus
 */
public class EventBus implements Bus, Dispatcher {

    //Subs managed by event class
    public final Map<Class<?>, ConcurrentHashMap<Subscriber, Executor>> subscribers = new HashMap<>();

    /**
     * Non-null while events are being buffered; drainQueue sets it to null exactly once, and from
     * then on post delivers directly instead of queueing.
     */
    public Queue pendingEvents = new ArrayDeque();
    public final Executor executor;

    /** Creates a new EventBus with the given {@link Executor}. */
    public EventBus(Executor executor) {
        this.executor = executor;
    }

    public static void deliverEntry(Map.Entry<Subscriber, Executor> entry, Event event) {
        deliver(entry, event);
    }

    /**
     * Runs handle on the calling thread; anything handle throws reaches the caller.
     */
    public static void deliver(Map.Entry<Subscriber, Executor> entry, Event event) {
        entry.getKey().handle(event);
    }

    @Override
    synchronized public void subscribe(Class eventType, Executor executor, Subscriber subscriber) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(executor);

        if (!subscribers.containsKey(eventType)) {
            subscribers.put(eventType, new ConcurrentHashMap<>());
        }

        // Subscribing the same subscriber twice keeps one entry, and the later executor replaces
        // the earlier one.
        subscribers.get(eventType).put(subscriber, executor);
    }


    /**
     * Drain the queue of events to be delivered. The queue is taken only once.
     */
    public void drainQueue() {
        Queue queue;
        // The queue is swapped out under the lock, so only one caller ever gets it and any
        // concurrent or later call returns at once.
        synchronized (this) {
            // If the queue was already taken, get out immediately.
            if (pendingEvents != null) {
                queue = pendingEvents;
                pendingEvents = null;
            } else {
                queue = null;
            }
        }
        if (queue == null) {
            return;
        }

        // Iteration runs outside the lock, so subscribe and post are not blocked while the queue
        // is drained.
        for (Object event : queue) {
            post((Event) event);
        }
    }

    public final synchronized Set<Map.Entry<Subscriber, Executor>> subscribersFor(Event event) {
        throw null;
    }
    /**
     * Posts an event to all registered subscribers through their executors.
     * While the pending queue exists, the event is queued instead.
     *
     */
    public void post(Event event) {
        Preconditions.checkNotNull(event);

        // The check uses the same lock as the swap in drainQueue, so an event is either queued
        // before the swap or delivered after it, never dropped.
        synchronized (this) {
            if (pendingEvents != null) {

                // Queue the event until the pending queue is drained
                pendingEvents.add(event);
                return;
            }
        }

        // Delivery happens outside the lock, and each subscriber runs on the executor it
        // registered with.
        for (Map.Entry<Subscriber, Executor> entry : subscribersFor(event)) {
            entry.getValue().execute(
                    new DeliveryTask(entry, event));
        }
    }
}
