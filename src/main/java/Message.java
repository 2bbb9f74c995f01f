/**
 * A message for the game loop: a type, which picks what the loop does, and
 * the data it needs.
 */
public final class Message {
  public short type;
  public Object data;

  /**
   * Create a message without data.
   *
   * @param type Message type.
   */
  public Message(short type) {
    this(type, null);
  }

  /**
   * Create a message with data.
   *
   * @param type Message type.
   * @param data Data for the handler.
   */
  public Message(short type, Object data) {
    this.type = type;
    this.data = data;
  }
}
