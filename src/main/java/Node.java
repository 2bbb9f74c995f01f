import java.util.Vector;

/**
 * A node of the story: one line of text and the edges that lead on.
 */
public class Node {
  // Position of the node's text in the text table.
  public short textIndex;
  public boolean locked;
  public boolean visited;
  public boolean expanded;
  public short group;
  public Vector edges = new Vector(1, 1);
}
