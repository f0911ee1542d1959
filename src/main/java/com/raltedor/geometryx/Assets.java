/*
 * Loads every font, skin, texture, sound and music track the game uses, plus a few prebuilt
 * scene2d widgets, into public static fields that other code reads directly. load() has to run
 * once, after libGDX has started and on the thread that owns the GL context, before any field is
 * read. dispose() releases the native resources afterwards and expects load() to have finished,
 * because it dereferences each field without a null check. Most buttons get two drawables built
 * from one texture: a full-size one and a fixed smaller size from decreasedSize. Per-mode level
 * art is kept as parallel pixmap and texture arrays whose indices match one to one.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltedor.geometryx.ui.AnimatedImage;
import com.raltedor.geometryx.utils.Stats;

// Class for holding all in-game assets
public class Assets 
{
	/**
	 * Both fonts get linear filtering on every page texture in load(), and fontLabelStyle and
	 * fontSmallLabelStyle wrap them in white.
	 */
	public static BitmapFont font;
	public static BitmapFont fontSmall;
	public static Skin skin;
	
	// Images
	public static Image fadeImage;
	public static Image tapImage;
	public static Image wallLeftImage;
	public static Image wallRightImage;
	public static Image LImage;
	public static Image RImage;
	public static Image scorePanel;
	public static Image scoreGameOverPanel;
	public static Image charPanel;
	public static Texture gameName;
	public static Texture menuLabel;
	// Image drawables
	public static SpriteDrawable scorePanelDrawable;
	/**
	 * Each *_btn field is the full-size drawable, and the matching *_btn2 draws the same texture
	 * at a fixed smaller size. sound_btn3 and sound_btn4 are that pair for the muted icon.
	 * select_char_btn3 and buy_btn3 are gray images with no resized partner.
	 */
	public static SpriteDrawable play_btn;
	public static SpriteDrawable play_btn2;
	public static SpriteDrawable rating_btn;
	public static SpriteDrawable rating_btn2;
	public static SpriteDrawable shop_btn;
	public static SpriteDrawable shop_btn2;
	public static SpriteDrawable exit_btn;
	public static SpriteDrawable exit_btn2;
	public static SpriteDrawable sound_btn;
	public static SpriteDrawable sound_btn2;
	public static SpriteDrawable sound_btn3;
	public static SpriteDrawable sound_btn4;
	public static SpriteDrawable back_btn;
	public static SpriteDrawable back_btn2;
	public static SpriteDrawable pause_btn;
	public static SpriteDrawable pause_btn2;
	public static SpriteDrawable stairs_btn;
	public static SpriteDrawable stairs_btn2;
	public static SpriteDrawable abyss_btn;
	public static SpriteDrawable abyss_btn2;
	public static SpriteDrawable surv_btn;
	public static SpriteDrawable surv_btn2;
	public static SpriteDrawable select_char_btn;
	public static SpriteDrawable select_char_btn2;
	public static SpriteDrawable select_char_btn3;
	public static SpriteDrawable select_left_btn;
	public static SpriteDrawable select_left_btn2;
	public static SpriteDrawable select_right_btn;
	public static SpriteDrawable select_right_btn2;
	public static SpriteDrawable buy_btn;
	public static SpriteDrawable buy_btn2;
	public static SpriteDrawable buy_btn3;
	public static SpriteDrawable share_btn;
	public static SpriteDrawable share_btn2;
	public static SpriteDrawable rate_btn;
	public static SpriteDrawable rate_btn2;
	public static SpriteDrawable remove_ads_btn;
	public static SpriteDrawable remove_ads_btn2;
	public static SpriteDrawable moreGames_btn;
	public static SpriteDrawable moreGames_btn2;
	
	// Sounds and music
	public static Sound btn_click;
	public static Sound counter_sound;
	public static Sound death_sound;
	public static Sound jump_sound;
	public static Sound char_maneuver_sound;
	public static Sound char_rotate_sound;
	public static Sound block_destruct_sound;
	public static Sound error_sound;
	public static Music music;
	
	public static float[] bgColor = { 1f, 1f, 1f, 1f }; // Default background color (white)
	
	// Textures
	public static Array<Pixmap> platformPixmaps; // Stairs
	public static Array<Texture> platformTextures;
	/**
	 * Five entries: index i is built from o(i+1).png, and obstTextures uses the same indices.
	 */
	public static Array<Pixmap> obstPixmaps; // Abyss
	public static Array<Texture> obstTextures;
	/**
	 * Four entries in the order blue, green, yellow, purple, and blockTextures matches index for
	 * index.
	 */
	public static Array<Pixmap> blockPixmaps; // Survival
	public static Array<Texture> blockTextures;
	/**
	 * Length is Stats.characterCounter as read when load() runs. Entry i comes from Char_i.png, so
	 * the files must be numbered from 0 with no gaps.
	 */
	public static Sprite[] playerSprite; // Array of loaded player textures
	public static Sprite shield;
	public static Sprite floorSurv;
	public static Texture floorStairs;
	public static Texture floorAbyss;
	public static Texture obtainMarker;
	public static AnimatedImage diamond;
	public static Label moneyLabel;
	
	public static Label.LabelStyle fontLabelStyle;
	public static Label.LabelStyle fontSmallLabelStyle;
	
	public static Table t;
	public static Table moneyGameOverPanel;
	
	/**
	 * Linear filtering is applied for both minification and magnification, so scaled drawing is
	 * smoothed instead of blocky. Creating a Texture uploads it to the GPU, so this needs a live
	 * GL context, and libGDX throws at this point if the internal file cannot be read.
	 */
	public static Texture loadTexture(String file)
	{
		// Load texture and apply smooth filtering
		Texture t = new Texture(Gdx.files.internal(file));
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return t;
	}
	
	/**
	 * Creates a new texture on every call, so loading the same path twice gives two separate
	 * textures that must each be released.
	 */
	public static SpriteDrawable loadSpriteDrawable(String file)
	{
		// Load image and convert it to SpriteDrawable object
		SpriteDrawable sd = new SpriteDrawable();
		sd.setSprite(new Sprite(loadTexture(file)));
		return sd;
	}
	
	/**
	 * Creates no new texture. The sprite still covers the whole image, and setSize only changes
	 * the size it is drawn at. For example, play_btn2 renders the full Play_btn.png image squeezed
	 * to 116 by 121.
	 */
	public static SpriteDrawable decreasedSize(Texture t, int w, int h)
	{
		Sprite s = new Sprite(t);
		s.setSize(w, h);
		return new SpriteDrawable(s);
	}
	
	// Load and prepare all game assets
	public static void load()
	{
		// Set before any Pixmap is created below, so scaling done through Pixmap uses bilinear
		// sampling.
		Pixmap.setFilter(Pixmap.Filter.BiLinear);
		
		font = new BitmapFont(Gdx.files.internal("font/font39.fnt"));
		// A BitmapFont may span several page textures, so filtering is set on each region's
		// texture rather than on a single one.
		for(TextureRegion region: font.getRegions())
			region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fontSmall = new BitmapFont(Gdx.files.internal("font/small/font24.fnt"));
		for(TextureRegion region: fontSmall.getRegions())
			region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		fontLabelStyle = new Label.LabelStyle(font, Color.WHITE);
		fontSmallLabelStyle = new Label.LabelStyle(fontSmall, Color.WHITE);
		
		// Load skin
		skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
		
		// Stairs
		scorePanel = new Image(loadTexture("level STAIRS/Sub_layer.png"));
		// Loads the same file as scorePanel through a separate call, so the image and the drawable
		// each own their own texture. dispose() releases both.
		scorePanelDrawable = loadSpriteDrawable("level STAIRS/Sub_layer.png");
		
		scoreGameOverPanel = new Image(loadTexture("font/small/Game_over_panel.png"));
		
		// Built once here and reused. Its single label starts empty, is bottom-aligned and is
		// lifted 25 units from the bottom edge.
		moneyGameOverPanel = new Table(skin);
		moneyGameOverPanel.setBackground(loadSpriteDrawable("diamond/Reward.png"));
		Label panelLabel = new Label("", skin);
		panelLabel.setStyle(fontLabelStyle);
		moneyGameOverPanel.add(panelLabel);
		moneyGameOverPanel.align(Align.bottom);
		moneyGameOverPanel.padBottom(25);
		// Both packs happen while the label text is still empty, so the sizes they compute match
		// empty text until something repacks them.
		moneyGameOverPanel.pack();
		panelLabel.pack();
		
		// Main menu
		gameName = loadTexture("main menu/Game_name.png");
		menuLabel = loadTexture("main menu/Mode_page_title.png");
		
		// Other
		fadeImage = new Image(loadTexture("level STAIRS/Level_fade.png"));
		tapImage = new Image(loadTexture("level STAIRS/Tap.png"));
		
		// This local Texture is reused for each button below and hides the static Table field of
		// the same name inside load().
		Texture t = loadTexture("main menu/Play_btn.png");
		play_btn = new SpriteDrawable(new Sprite(t));
		// Main-menu buttons use 116 by 121 for their smaller drawable.
		play_btn2 = decreasedSize(t, 116, 121);
		t = loadTexture("main menu/Ratings_btn.png");
		rating_btn = new SpriteDrawable(new Sprite(t));
		rating_btn2 = decreasedSize(t, 116, 121);
		t = loadTexture("main menu/Shop_btn.png");
		shop_btn = new SpriteDrawable(new Sprite(t));
		shop_btn2 = decreasedSize(t, 116, 121);
		t = loadTexture("main menu/Exit_big_btn.png");
		exit_btn = new SpriteDrawable(new Sprite(t));
		exit_btn2 = decreasedSize(t, 116, 121);
		t = loadTexture("main menu/Sound_mute.png");
		sound_btn = new SpriteDrawable(new Sprite(t));
		// Small round icons use 60 by 65, except share_btn2, which is 63 by 68.
		sound_btn2 = decreasedSize(t, 60, 65);
		t = loadTexture("main menu/Sound_muted.png");
		sound_btn3 = new SpriteDrawable(new Sprite(t));
		sound_btn4 = decreasedSize(t, 60, 65);
		t = loadTexture("main menu/Exit_small_btn.png");
		back_btn = new SpriteDrawable(new Sprite(t));
		back_btn2 = decreasedSize(t, 60, 65);
		t = loadTexture("level STAIRS/Pause_btn.png");
		pause_btn = new SpriteDrawable(new Sprite(t));
		pause_btn2 = decreasedSize(t, 60, 65);
		t = loadTexture("main menu/Stairs_mode_btn.png");
		stairs_btn = new SpriteDrawable(new Sprite(t));
		// Mode-selection buttons use 491 by 135.
		stairs_btn2 = decreasedSize(t, 491, 135);
		t = loadTexture("main menu/Abyss_mode_btn.png");
		abyss_btn = new SpriteDrawable(new Sprite(t));
		abyss_btn2 = decreasedSize(t, 491, 135);
		t = loadTexture("main menu/Survival_mode_btn.png");
		surv_btn = new SpriteDrawable(new Sprite(t));
		surv_btn2 = decreasedSize(t, 491, 135);
		t = loadTexture("main menu/Share_btn.png");
		share_btn = new SpriteDrawable(new Sprite(t));
		share_btn2 = decreasedSize(t, 63, 68);
		t = loadTexture("main menu/Rate_btn.png");
		rate_btn = new SpriteDrawable(new Sprite(t));
		rate_btn2 = decreasedSize(t, 60, 65);
		t = loadTexture("main menu/Del_ads_btn.png");
		remove_ads_btn = new SpriteDrawable(new Sprite(t));
		remove_ads_btn2 = decreasedSize(t, 60, 65);
		t = loadTexture("main menu/MoreGames_btn.png");
		moreGames_btn = new SpriteDrawable(new Sprite(t));
		moreGames_btn2 = decreasedSize(t, 60, 65);

		// Sounds
		btn_click = Gdx.audio.newSound(Gdx.files.internal("sounds/btn_click.ogg")); 
		counter_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/counter.ogg"));
		death_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/death.ogg"));
		jump_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/jump.ogg"));
		char_maneuver_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/char_maneuver.ogg"));
		char_rotate_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/char_rotate.ogg"));
		block_destruct_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/block_destruct.ogg"));
		error_sound = Gdx.audio.newSound(Gdx.files.internal("sounds/error.ogg"));
		
		// Music
		music = Gdx.audio.newMusic(Gdx.files.internal("sounds/main_menu_ingame_theme.ogg"));
				
		// Player sprites
		playerSprite = new Sprite[Stats.characterCounter];
		for(int i = 0; i < playerSprite.length; i ++)
			playerSprite[i] = new Sprite(loadTexture("characters/Char_" + i + ".png"));
		
		obtainMarker = loadTexture("characters/Marker.png");		
		
		// Stairs level
		
		floorStairs = loadTexture("level STAIRS/Floor.png");
		
		// The pixmaps are kept after their textures are made and are only released in dispose(),
		// so both arrays stay filled for the whole run.
		platformPixmaps = new Array<Pixmap>();
		platformTextures = new Array<Texture>();
		
		/* Loading platform images */
		for(int i = 1; i <= 5; i ++)
		{
			platformPixmaps.add(new Pixmap(Gdx.files.internal("level STAIRS/obstacles/green/Group 2/2_" + i + ".png")));
			platformPixmaps.add(new Pixmap(Gdx.files.internal("level STAIRS/obstacles/green/Group 1/1_" + i + ".png")));
		}
		
		for(int i = 1; i <= 5; i ++)
		{
			platformPixmaps.add(new Pixmap(Gdx.files.internal("level STAIRS/obstacles/blue/Group 2/2_" + i + ".png")));
			platformPixmaps.add(new Pixmap(Gdx.files.internal("level STAIRS/obstacles/blue/Group 1/1_" + i + ".png")));
		}
		
		for(int i = 1; i <= 5; i ++)
		{
			platformPixmaps.add(new Pixmap(Gdx.files.internal("level STAIRS/obstacles/red/Group 2/2_" + i + ".png")));
			platformPixmaps.add(new Pixmap(Gdx.files.internal("level STAIRS/obstacles/red/Group 1/1_" + i + ".png")));
		}
		
		/* Creating platform textures from pixmaps and set filtering */
		for(int i = 0; i < platformPixmaps.size; i ++)
		{
			platformTextures.add(new Texture(platformPixmaps.get(i)));
			platformTextures.get(i).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// Abyss level
		
		floorAbyss = loadTexture("level ABYSS/Dash.png");
		
		obstPixmaps = new Array<Pixmap>();
		obstTextures = new Array<Texture>();
		
		// The loop runs from 1 to 5 inclusive to match the file names o1 to o5.
		for(int i = 1; i <= 5; i ++)
			obstPixmaps.add(new Pixmap(Gdx.files.internal("level ABYSS/o" + i + ".png")));
		
		for(int i = 0; i < obstPixmaps.size; i ++)
		{
			// As with the platforms, the texture at index i is made from the pixmap at index i.
			obstTextures.add(new Texture(obstPixmaps.get(i)));
			obstTextures.get(i).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// Survival level
		
		floorSurv = new Sprite(loadTexture("level HAR/Platform.png"));
		
		// Both wall images share this one drawable and texture. dispose() releases it once,
		// through wallLeftImage only.
		SpriteDrawable sd = loadSpriteDrawable("level HAR/Wall.png");
		wallLeftImage = new Image(sd);
		wallRightImage = new Image(sd);
		
		LImage = new Image(loadTexture("level HAR/L.png"));
		RImage = new Image(loadTexture("level HAR/R.png"));
		
		shield = new Sprite(loadTexture("level HAR/Shield.png"));
		
		blockPixmaps = new Array<Pixmap>();
		blockTextures = new Array<Texture>();
		// The add order fixes the index of each colour in blockPixmaps and blockTextures.
		blockPixmaps.add(new Pixmap(Gdx.files.internal("level HAR/Blue_o.png")));
		blockPixmaps.add(new Pixmap(Gdx.files.internal("level HAR/Green_o.png")));
		blockPixmaps.add(new Pixmap(Gdx.files.internal("level HAR/Yellow_o.png")));
		blockPixmaps.add(new Pixmap(Gdx.files.internal("level HAR/Purple_o.png")));
		
		for(int i = 0; i < blockPixmaps.size; i ++)
		{
			blockTextures.add(new Texture(blockPixmaps.get(i)));
			blockTextures.get(i).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// Diamond animation
		
		Array<TextureRegionDrawable> diamondFrames = new Array<TextureRegionDrawable>();
		// Loads Diamond_0 to Diamond_2, and they are passed to AnimatedImage in that index order
		// together with 0.25f.
		for(int i = 0; i < 3; i ++)
			diamondFrames.add(new TextureRegionDrawable(new TextureRegion(loadTexture("diamond/Diamond_" + i + ".png"))));
		diamond = new AnimatedImage(0.25f, diamondFrames.get(0), diamondFrames.get(1), diamondFrames.get(2));
		
		// Money label
		
		moneyLabel = new Label("", skin);
		
		// Character menu
		
		charPanel = new Image(loadTexture("diamond/Char_panel.png"));
		// The pick, left, right and buy buttons follow the same full/smaller pairing as the menu
		// buttons, with 116 by 121 or 104 by 109 sizes.
		t = loadTexture("diamond/Pick_btn.png");
		select_char_btn = new SpriteDrawable(new Sprite(t));
		select_char_btn2 = decreasedSize(t, 116, 121);
		t = loadTexture("diamond/Pick_btn_gray.png");
		// The gray pick image gets only a full-size drawable.
		select_char_btn3 = new SpriteDrawable(new Sprite(t));
		t = loadTexture("diamond/Left_btn.png");
		select_left_btn = new SpriteDrawable(new Sprite(t));
		select_left_btn2 = decreasedSize(t, 104, 109);
		t = loadTexture("diamond/Right_btn.png");
		select_right_btn = new SpriteDrawable(new Sprite(t));
		select_right_btn2 = decreasedSize(t, 104, 109);
		t = loadTexture("diamond/Buy_btn.png");
		buy_btn = new SpriteDrawable(new Sprite(t));
		buy_btn2 = decreasedSize(t, 116, 121);
		t = loadTexture("diamond/Buy_btn_gray.png");
		buy_btn3 = new SpriteDrawable(new Sprite(t));
	}
	
	/**
	 * Releases what load() created, reaching each texture through the object that wraps it. It
	 * must run after load(), or the first null field throws. Because the arrays are cleared at the
	 * end of their section, their loops do nothing if this method runs a second time.
	 */
	public static void dispose()
	{
		// scorePanelDrawable's texture is released separately from scorePanel's, which the Image
		// loop below handles.
		scorePanelDrawable.getSprite().getTexture().dispose();
		play_btn.getSprite().getTexture().dispose();
		play_btn2.getSprite().getTexture().dispose();
		rating_btn.getSprite().getTexture().dispose();
		rating_btn2.getSprite().getTexture().dispose();
		shop_btn.getSprite().getTexture().dispose();
		shop_btn2.getSprite().getTexture().dispose();
		exit_btn.getSprite().getTexture().dispose();
		exit_btn2.getSprite().getTexture().dispose();
		sound_btn.getSprite().getTexture().dispose();
		sound_btn2.getSprite().getTexture().dispose();
		sound_btn3.getSprite().getTexture().dispose();
		sound_btn4.getSprite().getTexture().dispose();
		back_btn.getSprite().getTexture().dispose();
		back_btn2.getSprite().getTexture().dispose();
		pause_btn.getSprite().getTexture().dispose();
		pause_btn2.getSprite().getTexture().dispose();
		stairs_btn.getSprite().getTexture().dispose();
		stairs_btn2.getSprite().getTexture().dispose();
		abyss_btn.getSprite().getTexture().dispose();
		abyss_btn2.getSprite().getTexture().dispose();
		surv_btn.getSprite().getTexture().dispose();
		surv_btn2.getSprite().getTexture().dispose();
		select_char_btn.getSprite().getTexture().dispose();
		select_char_btn2.getSprite().getTexture().dispose();
		select_char_btn3.getSprite().getTexture().dispose();
		select_left_btn.getSprite().getTexture().dispose();
		select_left_btn2.getSprite().getTexture().dispose();
		select_right_btn.getSprite().getTexture().dispose();
		select_right_btn2.getSprite().getTexture().dispose();
		buy_btn.getSprite().getTexture().dispose();
		buy_btn2.getSprite().getTexture().dispose();
		buy_btn3.getSprite().getTexture().dispose();
		share_btn.getSprite().getTexture().dispose();
		share_btn2.getSprite().getTexture().dispose();
		rate_btn.getSprite().getTexture().dispose();
		rate_btn2.getSprite().getTexture().dispose();
		remove_ads_btn.getSprite().getTexture().dispose();
		remove_ads_btn2.getSprite().getTexture().dispose();
		moreGames_btn.getSprite().getTexture().dispose();
		moreGames_btn2.getSprite().getTexture().dispose();
		// The cast holds because the Image(Texture) constructor wraps the texture in a
		// TextureRegionDrawable. An image built from a SpriteDrawable would throw
		// ClassCastException here, which is why the wall image and the panel background are
		// handled separately just after this loop.
		for(Image image : new Image[] {scorePanel, scoreGameOverPanel, fadeImage, tapImage, LImage, RImage, charPanel})
			((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
		((SpriteDrawable) wallLeftImage.getDrawable()).getSprite().getTexture().dispose();
		((SpriteDrawable) moneyGameOverPanel.getBackground()).getSprite().getTexture().dispose();
		gameName.dispose();
		menuLabel.dispose();
		obtainMarker.dispose();
		btn_click.dispose();
		counter_sound.dispose();
		death_sound.dispose();
		jump_sound.dispose();
		char_maneuver_sound.dispose();
		char_rotate_sound.dispose();
		block_destruct_sound.dispose();
		error_sound.dispose();
		music.dispose();
		
		// The count comes from the pixmap array, and the loop indexes the texture array with the
		// same index. This relies on load() having made exactly one texture per pixmap.
		int n = platformPixmaps.size;
		for(int i = 0; i < n; i ++)
		{
			platformPixmaps.get(i).dispose();
			platformTextures.get(i).dispose();
		}
		// Clearing after disposal drops references to released objects, so nothing can later draw
		// with them.
		platformPixmaps.clear();
		platformTextures.clear();
		
		floorStairs.dispose();
		
		n = obstPixmaps.size;
		for(int i = 0; i < n; i ++)
		{
			obstPixmaps.get(i).dispose();
			obstTextures.get(i).dispose();
		}
		obstPixmaps.clear();
		obstTextures.clear();
		
		floorAbyss.dispose();
		
		n = blockPixmaps.size;
		for(int i = 0; i < n; i ++)
		{
			blockPixmaps.get(i).dispose();
			blockTextures.get(i).dispose();
		}
		blockPixmaps.clear();
		blockTextures.clear();
		
		floorSurv.getTexture().dispose();
		
		// Each character sprite owns its own texture from loadTexture, so each one is released
		// separately.
		for(Sprite s : playerSprite)
			s.getTexture().dispose();
		
		shield.getTexture().dispose();
		
		// The fonts and the skin are released last, and each frees its own textures.
		font.dispose();
		fontSmall.dispose();
		skin.dispose();
	}
}
