/*
 * A synchronized singly linked FIFO of PostItem nodes joined through next. enqueue appends and
 * wakes waiting threads, and poll removes the head or returns null. take waits at most about a
 * second when the queue is empty, so it can still return null.
 */
package app.events;

public final class PostQueue {
  public PostItem head;
  public PostItem tail;

  public synchronized void enqueue(PostItem postEvent) {
    if (tail != null) {
      tail.next = postEvent;
      tail = postEvent;
    } else if (head == null) {
      head = tail = postEvent;
    } else {
      throw new IllegalStateException("Head present, but no tail");
    }
    notifyAll();
  }

  public synchronized PostItem poll() {
    PostItem postEvent = head;
    if (head != null) {
      head = head.next;
      if (head == null) {
        tail = null;
      }
    }
    return postEvent;
  }

  public synchronized PostItem take() throws InterruptedException {
    if (head == null) {
      wait(1000);
    }
    return poll();
  }
}
