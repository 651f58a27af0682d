/*
 * Walks the sports sections from Main's "other" tab under Robolectric against the test server. It
 * covers the AltriSport grid built from the category feed, the intents its tiles start toward
 * LoadAltriSport, CalcioActivity and Classifica, the news lists those load, the standings in plain
 * and group mode, and the team detail a standings row opens. The helpers find a tile by walking
 * the view tree, tap its image and return the started intent, and open builds the activity an
 * intent names, so each step feeds the next. The standings files are also parsed directly through
 * RssReaderClassifica.
 */
package it.lanvitec.sportal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.lanvitec.sportal.classificaFeedCL.RssItemClassifica;
import it.lanvitec.sportal.classificaFeedCL.RssReaderClassifica;

import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The sports grids, the section lists, the standings and the team detail. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest extends TestSupport {

	/**
	 * Prefix of the news-feed URLs that tiles pass as the xml extra; the section's file name is
	 * appended.
	 */
	private static final String FEED = "http://app.newsfeed.example/android/service/getnotizie.php?element=15&name=";
	/**
	 * Prefix of the standings-feed URLs passed as the classifica extra.
	 */
	private static final String CLAS = "http://feed.newsfeed.example/classifiche/calcio/";


	/**
	 * Tiles are placed by the feed's layout: linear_hor02 shows Calcio first, linear_ver01 holds
	 * Tennis one container deeper, and linear_hor01 stays hidden.
	 */
	@Test
	public void gridPlacesTilesAndOpensSectionList() throws Exception {
		AltriSport grid = (AltriSport) otherSports();
		ViewGroup h2 = (ViewGroup) grid.findViewById(R.id.linear_hor02);
		ViewGroup v1 = (ViewGroup) grid.findViewById(R.id.linear_ver01);
		assertEquals(View.VISIBLE, h2.getVisibility());
		assertEquals("Calcio", tileText((ViewGroup) h2.getChildAt(0)));
		assertEquals("Tennis", tileText((ViewGroup) ((ViewGroup) v1.getChildAt(0)).getChildAt(0)));
		assertEquals(View.GONE, grid.findViewById(R.id.linear_hor01).getVisibility());
		// Captions of large (Calcio) and small (Tennis) tiles take the back_text_color colour.
		int caption = grid.getResources().getColor(R.color.back_text_color);
		assertEquals(caption, captionColor(grid, "Calcio"));
		assertEquals(caption, captionColor(grid, "Tennis"));

		// A tile passes its feed URL and its caption to LoadAltriSport.
		Intent tennis = tap(grid, "Tennis");
		assertEquals(LoadAltriSport.class.getName(), tennis.getComponent().getClassName());
		assertEquals(FEED + "sec_tennis.xml", tennis.getStringExtra("xml"));
		assertEquals("Tennis", tennis.getStringExtra("titolo"));

		// Any title but "Calcio": the news list of the tile's feed, a row opens Article.
		Activity section = open(tennis);
		// Waits for the background load, then expects exactly one row.
		ListView list = rows(section, 1);
		assertEquals("Tennis", ((TextView) section.findViewById(R.id.titleSBar)).getText().toString());
		assertEquals("Finale a Roma", rowTitle(list, 0));
		// A null view is enough here; position and id are what the list's click listener uses.
		list.performItemClick(null, 0, 0);
		Intent article = shadowOf(section).getNextStartedActivity();
		assertEquals(Article.class.getName(), article.getComponent().getClassName());
		assertEquals("Testo tennis", article.getStringExtra("testo"));
	}

	@Test
	public void calcioGridOpensSubFeed() throws Exception {
		// Calcio opens a second grid of the same kind, so the tile helpers work on it unchanged.
		Activity calcio = open(tap(otherSports(), "Calcio"));
		ViewGroup h3 = (ViewGroup) calcio.findViewById(R.id.linear_hor03);
		ViewGroup v12 = (ViewGroup) calcio.findViewById(R.id.linear_ver12);
		assertEquals("Serie A", tileText((ViewGroup) h3.getChildAt(0)));
		assertEquals(2, v12.getChildCount());
		int caption = calcio.getResources().getColor(R.color.back_text_color);
		assertEquals(caption, captionColor(calcio, "Serie A"));
		assertEquals(caption, captionColor(calcio, "Classifica Serie A"));

		Intent clas = tap(calcio, "Classifica Serie A");
		assertEquals(Classifica.class.getName(), clas.getComponent().getClassName());
		assertEquals(CLAS + "sec_seriea.xml", clas.getStringExtra("classifica"));
		assertEquals("Classifica Serie A", clas.getStringExtra("nameview"));

		Intent news = tap(calcio, "Serie A");
		assertEquals(CalcioActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(FEED + "sec_seriea.xml", news.getStringExtra("xml"));
		Activity sub = open(news);
		ListView list = rows(sub, 2);
		assertEquals("Serie A", ((TextView) sub.findViewById(R.id.titleSBar)).getText().toString());
		assertEquals("Derby al Milan", rowTitle(list, 0));
		assertEquals("Juve in fuga", rowTitle(list, 1));
		// Position 1 is the second row, whose title goes on to Article.
		list.performItemClick(null, 1, 1);
		assertEquals("Juve in fuga", shadowOf(sub).getNextStartedActivity().getStringExtra("title"));
	}

	/**
	 * Plain standings give three rows with alternating backgrounds. Group standings give five rows
	 * whose background stays the same for the first four and switches at the fifth, the first team
	 * of group B. Both hide their header detail.
	 */
	@Test
	public void standingsPlainAndGroupMode() throws Exception {
		Activity calcio = open(tap(otherSports(), "Calcio"));
		Activity table = open(tap(calcio, "Classifica Serie A"));
		ListView plain = rows(table, 3);
		assertEquals(View.GONE, table.findViewById(R.id.detail_top_cl).getVisibility());
		int[] bg = { R.drawable.sel_classifica, R.drawable.sel_classifica_alt, R.drawable.sel_classifica };
		for (int i = 0; i < 3; i++)
			assertEquals(bg[i], background(plain.getAdapter().getView(i, null, plain)));
		View third = plain.getAdapter().getView(2, null, plain);
		// The position read as 3 from the feed is shown as 3° with a degree sign.
		assertEquals("3°", text(third, R.id.txtpos_clas));
		assertEquals("Napoli", text(third, R.id.txtname_clas));
		assertEquals("42", text(third, R.id.txtpunti_clas));
		assertEquals("20", text(third, R.id.txtpartite_clas));

		Activity groups = open(tap(calcio, "Classifica Champions"));
		ListView group = rows(groups, 5);
		assertEquals(View.GONE, groups.findViewById(R.id.detail_top).getVisibility());
		for (int i = 0; i < 5; i++)
			assertEquals(i < 4 ? R.drawable.sel_classifica : R.drawable.sel_classifica_alt,
					background(group.getAdapter().getView(i, null, group)));
		View fifth = group.getAdapter().getView(4, null, group);
		assertEquals("B", text(fifth, R.id.txtgirone_clas));
		assertEquals("Bayern", text(fifth, R.id.txtname_clas));

		// The reader itself, on the same files: GIRONE is read when given and null otherwise.
		assertEquals("B", reader("sec_champions.xml").get(4).getGirone());
		RssItemClassifica napoli = reader("sec_seriea.xml").get(2);
		assertNull(napoli.getGirone());
		// Fields in the reader's order; the difference is goals for minus goals against, 41 - 20 =
		// 21.
		assertEquals("3 Napoli 42 20 12 6 2 41 20 21", napoli.getPos() + " " + napoli.getName() + " "
				+ napoli.getPunti() + " " + napoli.getGiocate() + " " + napoli.getVinte() + " "
				+ napoli.getPareggiate() + " " + napoli.getPerse() + " " + napoli.getGF() + " "
				+ napoli.getGS() + " " + napoli.getDiff());
	}

	/**
	 * The team detail prefixes each number with its Italian label. In plain mode the group line
	 * shows the championship name, and in group mode it shows "Girone:" with the group letter.
	 */
	@Test
	public void teamDetailShowsRowNumbers() throws Exception {
		Activity calcio = open(tap(otherSports(), "Calcio"));
		Activity plain = open(tap(calcio, "Classifica Serie A"));
		ListView list = rows(plain, 3);
		// Position 1 is the second row, Roma.
		list.performItemClick(null, 1, 1);
		Activity detail = open(shadowOf(plain).getNextStartedActivity());
		assertEquals("Roma", text(detail, R.id.name_squadra));
		assertEquals("Serie A", text(detail, R.id.girone_squadra));
		assertEquals("Punti: 47", text(detail, R.id.punti_squadra));
		assertEquals("Partite giocate: 20", text(detail, R.id.giocate_squadra));
		assertEquals("Partite vinte: 14", text(detail, R.id.vinte_squadra));
		assertEquals("Partite pareggiate: 5", text(detail, R.id.pareggiate_squadra));
		assertEquals("Partite perse: 1", text(detail, R.id.perse_squadra));
		assertEquals("Gol fatti: 40", text(detail, R.id.gf_squadra));
		assertEquals("Gol subiti: 10", text(detail, R.id.gs_squadra));
		assertEquals("Differenza reti: 30", text(detail, R.id.diff_squadra));

		Activity group = open(tap(calcio, "Classifica Champions"));
		rows(group, 5).performItemClick(null, 2, 2);
		Activity groupDetail = open(shadowOf(group).getNextStartedActivity());
		assertEquals("Girone: A", text(groupDetail, R.id.girone_squadra));
		// A negative difference keeps its minus sign.
		assertEquals("Differenza reti: -5", text(groupDetail, R.id.diff_squadra));
	}

	@Test
	public void tileWithMissingImageKeepsTheGrid() throws Exception {
		// The images of Basket and Serie B are not on the server: those tiles and the later ones stay.
		Activity grid = otherSports();
		assertEquals(FEED + "sec_basket.xml", tap(grid, "Basket").getStringExtra("xml"));
		assertEquals(FEED + "sec_tennis.xml", tap(grid, "Tennis").getStringExtra("xml"));
		Activity calcio = open(tap(grid, "Calcio"));
		assertEquals(FEED + "sec_serieb.xml", tap(calcio, "Serie B").getStringExtra("xml"));
		assertEquals(FEED + "sec_seriea.xml", tap(calcio, "Serie A").getStringExtra("xml"));
		// No toast at all, so the missing images were not reported as a load error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With the server stopped before the grid is built, the category feed cannot load and the
	 * error toast appears right after setup.
	 */
	@Test
	public void categoryFeedFailureShowsError() throws Exception {
		server.stop();
		Robolectric.buildActivity(AltriSport.class).setup();
		assertEquals("Errore caricamento, riprovare più tardi.", ShadowToast.getTextOfLatestToast());
	}

	/** Main's "other" tab, as a user reaches the grid. */
	private Activity otherSports() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.other).performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Loads the class the intent names and builds, starts and resumes it with that intent, so any
	 * screen a tap starts can be opened.
	 */
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the image of the tile whose caption is text, and returns the intent it starts. */
	private static Intent tap(Activity grid, String text) {
		// Searched from the decor view, so tiles in any container are found; an unknown caption
		// gives null here and a NullPointerException on the next line.
		FrameLayout tile = findTile((ViewGroup) grid.getWindow().getDecorView(), text);
		// Child 0 is the tile's image, which carries the click listener; child 1 is the caption.
		tile.getChildAt(0).performClick();
		return shadowOf(grid).getNextStartedActivity();
	}

	/**
	 * Depth-first: a FrameLayout with two children whose second is a TextView holding the text
	 * counts as a tile; the first match in child order wins, and null means none.
	 */
	private static FrameLayout findTile(ViewGroup group, String text) {
		if (group instanceof FrameLayout && group.getChildCount() == 2 && group.getChildAt(1) instanceof TextView
				&& text.equals(tileText(group)))
			return (FrameLayout) group;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof ViewGroup) {
				FrameLayout found = findTile((ViewGroup) group.getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static int captionColor(Activity grid, String text) {
		// The caption's background must be a ColorDrawable, or the cast fails.
		return ((ColorDrawable) findTile((ViewGroup) grid.getWindow().getDecorView(), text).getChildAt(1).getBackground()).getColor();
	}

	private static String tileText(ViewGroup tile) {
		return ((TextView) tile.getChildAt(1)).getText().toString();
	}

	private static ListView rows(Activity screen, int count) throws Exception {
		ListView list = loadedList(screen);
		// The row count is checked only after loadedList has seen the adapter set.
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	private static String rowTitle(ListView list, int pos) {
		// The row is inflated fresh with no convertView, so nothing has to be laid out on screen.
		return text(list.getAdapter().getView(pos, null, list), R.id.title);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int background(View row) {
		// The resource id the thumbnail's background was created from tells the two row
		// backgrounds apart.
		return shadowOf(row.findViewById(R.id.thumbnail).getBackground()).getCreatedFromResId();
	}

	private static List<RssItemClassifica> reader(String file) throws Exception {
		// Parses the same files the server serves, read straight from the build output.
		return new RssReaderClassifica(new FileInputStream("target/test-classes/server/classifiche/calcio/" + file)).getItemsLocal();
	}
}
