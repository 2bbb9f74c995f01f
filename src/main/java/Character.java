/**
 * A character of the story, such as the player or the narrator.  Its
 * properties are not kept.
 */
public class Character {
}
