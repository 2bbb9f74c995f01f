/**
 * An edge from a node to the save state it leads to.
 */
public class Edge {
  public byte kind;
  // Position of the save state in the save state list.
  public short target;
}
