/*
 * Checks the menus, the language choice and the text boxes on the running game, plus the static
 * line wrapping of TextLabel. Choosing a language writes the bmg2conf record: byte 0 is the
 * language's row in the language menu, so Deutsch at row 2 gives 2 and Italiano at row 4 gives 4,
 * and byte 1 holds the sound switch.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Menus, languages and the text boxes.
 */
public class MenusTest extends GameHarness {
  @Test
  public void choosingALanguageSavesItAndAsksForSoundInIt() {
    start();
    choose("Deutsch");
    waitForText("Ton einschalten?");
    // Sound is not yet answered, so byte 1 is still 0.
    assertArrayEquals(new byte[] {2, 0}, record("bmg2conf"));
  }

  @Test
  public void aLaterStartAsksForSoundInTheSavedLanguage() {
    start();
    choose("Polski");
    waitForText("Włączyć dźwięk?");
    // A restart that keeps the stores goes straight to the sound prompt in Polish, with no
    // language menu.
    start(false);
    waitForText("Włączyć dźwięk?");
    assertNull(find(Menu.class));
  }

  @Test
  public void mainMenuListsItsRowsAndRepeatsAHeldDirection() {
    toMainMenu(false);
    assertEquals(Arrays.asList("More Games", "New Game", "Options", "Help", "About Game", "Quit"),
        menuRows());
    Menu menu = find(Menu.class);
    press(UP);
    // Up from row 1 wraps round to the last row, 5.
    waitFor("wrap to the last row", () -> menu.selected == 5);
    // Only the press is sent, so the key stays held until the release below.
    canvas.keyPressed(DOWN);
    // One move at once, then a repeat from the eighth frame and every third frame after.
    waitFor("repeated moves", () -> menu.selected == 3, 2000);
    canvas.keyReleased(DOWN);
    // Two frames let a move already under way finish, then eight more show that the menu no longer
    // moves.
    frames(2);
    int stopped = menu.selected;
    frames(8);
    assertEquals(stopped, menu.selected);
  }

  @Test
  public void languageOpensOnTheCurrentOneAndSwitchesEveryString() {
    toMainMenu("Deutsch", false);
    choose("Optionen");
    waitForText("Sprache auswählen");
    assertEquals(Arrays.asList("Ton", "Sprache auswählen"), menuRows());
    choose("Sprache auswählen");
    waitFor("the language menu", () -> menuRows().contains("Italiano"));
    // The language menu opens on the current language, Deutsch at row 2.
    assertEquals(2, find(Menu.class).selected);
    choose("Italiano");
    waitForText("Suono");
    assertEquals(Arrays.asList("Suono", "Idioma"), menuRows());
    // Italiano is row 4 of the language menu.
    assertEquals(4, record("bmg2conf")[0]);
    press(SOFT_RIGHT);
    waitForText("Nuovo gioco");
  }

  @Test
  public void helpAndAboutShowTheirTitledTextAndTurnPages() {
    toMainMenu(false);
    choose("Help");
    waitForWidget(TextBox.class);
    assertTrue(texts().contains("Help"));
    assertTrue(texts().contains("Controls Use 2, 4, 6 and 8 keys to navigate and 5 to execute."));
    press(SOFT_RIGHT);
    choose("About Game");
    TextBox box = waitForWidget(TextBox.class);
    assertTrue(texts().contains("About Game"));
    // A page holds 10 lines, and the first page shows only the right arrow.
    assertEquals(10, box.body.lineCount);
    assertTrue(box.widgets.contains(box.rightArrow) && !box.widgets.contains(box.leftArrow));
    press(RIGHT);
    // Right moves on by one page of 10 lines, and the last page shows whatever is left.
    waitFor("the last page", () -> box.body.firstLine == 10);
    assertTrue(box.widgets.contains(box.leftArrow) && !box.widgets.contains(box.rightArrow));
    assertEquals(box.body.lines.size() - 10, box.body.lineCount);
    press(RIGHT);
    // A right press on the last page does nothing; three frames give the loop time to handle it.
    frames(3);
    assertEquals(10, box.body.firstLine);
    press(LEFT);
    waitFor("the first page", () -> box.body.firstLine == 0);
  }

  @Test
  public void wrappingKeepsWordsWholeAndCutsOnlyAWordLongerThanTheLine() {
    // At width 7, "one two" just fits, the blank line is kept and the 10-letter word is cut into 7
    // and 3.
    assertEquals(Arrays.asList("one two", "three", "", "abcdefg", "hij"),
        TextLabel.wrap("one two three\n\nabcdefghij", 7));
    // Width 0 wraps nothing and splits only at newlines.
    assertEquals(Arrays.asList("no wrap at all", "x"), TextLabel.wrap("no wrap at all\nx", 0));
  }
}
