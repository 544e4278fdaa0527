/*
 * Replays the game's asset loading for the login, hall and room groups on one AssetManager. It
 * checks that each region name looked up by the code exists in the atlas it is looked up in. Each
 * load call unloads all three groups, queues the group's sounds and the group (plus AssetsCommon
 * the first time), finishes loading, and fills the group's static atlas fields. Each check
 * therefore follows the load of its group. Missing names are collected across all atlases and
 * reported in one assertion; a second test opens the files loaded outside the AssetManager.
 */
package mt.abc.game.assets;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import mt.abc.game.HeadlessGdx;
import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.assets.loadtype.AssetsLogin;
import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.utils.graphic.GraphicsUtils;

/**
 * 资源组: 像 LoadingView 那样用 AssetsUtils 依次加载登录(787)、大厅(788)、房间(789)三组(连同各自的音效, 首次还有 AssetsCommon),
 * 查代码按名字取的每个区域都在对应的 atlas 里, 以及直接加载的文件都在
 */
class AssetsGroupsTest {

	/**
	 * Region names shared by the hall's and the room's setting atlases, checked against both.
	 */
	private static final String SETTING = "close open sex0 sex1 sliderbg knob sliderKnob styleBule0 styleBule1 styleGreen0"
			+ " styleGreen1 styleRed0 styleRed1 title";

	@Test
	void groupsLoadAndEveryNamedRegionIsFound() {
		HeadlessGdx.run(() -> {
			AssetManager manager = new AssetManager();
			List<String> missing = new ArrayList<>();

			// Only this first load passes true, so AssetsCommon is loaded and filled here as on a
			// first launch.
			load(manager, AssetsLogin.class, AssetsSound.listSoundCommon, true);
			check(missing, "common", AssetsCommon.atlas, "img-morentouxiang title titleSm ddz_btnqd1 ddz_btnqd2 ddz_btnqx1"
					+ " ddz_btnqx2 btnClose1 btnClose2 toastBg loading");
			check(missing, "login", AssetsLogin.atlasPack, "cursor ssz_shuruzhanghaokuang ssz_shurumimakuang img_yxdl"
					+ " ssz_jizhumima ssz_jizhumima1 zidongdenglu zidongdenglu1 img_zhuce1 img_zhuce2 img_dengl1 img_dengl2"
					+ " img_youkedengl1 img_youkedengl2 img_danji1 img_danji2 img_yxzc ssz_tyyhxy ssz_tyyhxy1 img_fanhui1"
					+ " img_fanhui2 img_qqdengl1 img_qqdengl2 img_wenxin1 img_wenxin2");

			// This load starts by unloading the login group, so the login checks must come before
			// it.
			load(manager, AssetsHall.class, AssetsSound.listSoundMan, false);
			check(missing, "hall default", AssetsHall.defaultAtlas, "updateInfo ddz_btnsz ddz_btnfk ddz_sc2 ddz_sc1"
					+ " ddz_bxclose2 ddz_bxclose1 ddz_bxOpen ddz_bxlight ddz_btnptc1 ddz_btnptc2 ddz_pmk ddz_hdan1 ddz_hdan2"
					+ " ddz_hdan3 ddz_jbpm1 ddz_jbpm2 ddz_djpm1 ddz_djpm2 ddz_bottom_btnrw ddz_bottom_btngg ddz_bottom_btndh"
					+ " ddz_bottom_btnbz ddz_pmt ddz_dym ddz_dem ddz_dsm" + seq("ddz_btnbsc", 1, 13) + seq("ddz_pm", 0, 9));
			check(missing, "bind", AssetsHall.bindAtlas, "bindLogo bindbg shurukuang sex0 sex1 nan ssz_nv bangding1 bangding2");
			check(missing, "field", AssetsHall.fieldAtlas, "ddz_qhan ddz_ptc1 ddz_ptc2 ddz_bsc1 ddz_bsc2 ddz_dzc ddz_jyc"
					+ " ddz_dsc btnksks0 ddz_btnksks1 btnksksBg field_item_bg");
			check(missing, "apply", AssetsHall.applyAtlas, "type1 ddz_dym ddz_dem ddz_dsm type2 ddz_btnfhdt1 ddz_btnfhdt2"
					+ " ddz_btnljbm1 ddz_btnljbm2 ddz_btnqxbm1 ddz_btnqxbm2 ddz_btnchbs1 ddz_btnchbs2");
			check(missing, "award", AssetsHall.awardAtlas, "ddz_dljlbt ddz_lqjl1 ddz_lqjl2 ddz_yuanbj ddz_ylq ddz_dyt ddz_det"
					+ " ddz_dst ddz_dsit ddz_jljb1 ddz_jljb2 ddz_jljb3 ddz_jljb4 ddz_jljb600 ddz_jljb800 ddz_jljb1000 ddz_jljb1200");
			check(missing, "cash", AssetsHall.cashAtlas, "ddz_dhbt ddz_dhjpdh1 ddz_dhjpdh2 ddz_dhlbdh1 ddz_dhlbdh2 ddz_dhdhjl1"
					+ " ddz_dhdhjl2 ddz_dhlxxx1 ddz_dhlxxx2 awardTag ddz_scneirongtiao ddz_btndh1 ddz_btndh2 inputBg"
					+ " textcontent ddz_dhbtntj1 ddz_dhbtntj2");
			check(missing, "help", AssetsHall.helpAtlas, "ddz_bzbt left_border ddz_yxgz1 ddz_yxgz2 ddz_btnbsgz1 ddz_btnbsgz2"
					+ " ddz_cjwt1 ddz_cjwt2");
			check(missing, "hall setting", AssetsHall.gameAtlas, SETTING);
			check(missing, "info", AssetsHall.infoAtlas, "infoBg title avatar1 avatar2 cursor inputBg sex0 sex1 save1 save2");
			check(missing, "shop", AssetsHall.shopAtlas, "ddz_biaoti ddz_btnjb2 ddz_btnjb1 ddz_btndj2 ddz_btndj1 ddz_scbj6"
					+ " ddz_scneirongtiao ddz_btngm1 ddz_btngm2");
			check(missing, "task", AssetsHall.taskAtlas, "ddz_rwbt taskBg ddz_renwujdt1 ddz_renwujdtbg");
			// An empty name list checks nothing: "".split gives one empty string, which check
			// skips.
			check(missing, "feedback", AssetsHall.feedbackAtlas, "");

			load(manager, AssetsRoom.class, AssetsSound.listSoundWoman, false);
			check(missing, "room default", AssetsRoom.atlasDefault, "ddz_nz btnRankin1 btnRanking2 ddz_fanhui1 ddz_fanhui2"
					+ " ddz_caidan1 ddz_caidan2 ddz_cdnrk ddz_sz1 ddz_tg1 ddz_qxtg ddz_hj1 ddz_btn_jb1 ddz_btn_bjb1 ddz_btn_jdz"
					+ " ddz_btn_bj ddz_btn_qdz ddz_btn_bq ddz_btn_bc ddz_btn_cx ddz_btn_ts ddz_btn_cp ddz_pai1 tip1 tip2"
					+ " ddz_lticon1 ddz_lticon2 bossLogo ddz_ltk ddz_lt ddz_lt2 ddz_lt3 ddz_lt4 info matchWin jxbs1 jxbs2"
					+ " cdbule cdgreed cdred cdyelow matchFail matchRanking ddz_dym ddz_dem ddz_dsm ddz_wjxxk ddz_dzxxk robot"
					+ " ddz_bc chatDialog ddz_bj ddz_bjb ddz_bq ddz_jb ddz_jdz ddz_qdz playing_bg playing_anm1 playing_anm2"
					+ " playing_anm3 ddz_lt_yy1 ddz_lt_yy2");
			check(missing, "over", AssetsRoom.atlasOver, "ddz_jieguokuang ddz_sl ddz_sb ddz_dzsl ddz_dzsb ddz_nmsl ddz_nmsb"
					+ " ddz_zlyj1 ddz_zlyj2 ddz_btnfhdt1 ddz_btnfhdt2");
			// Two jokers plus points 3 to 15 in each of four suits: 2 + 4 * 13 = 54 card names.
			String cards = "16a 16b";
			for (String suit : new String[] { "a", "b", "c", "d" }) {
				for (int point = 3; point <= 15; point++) {
					cards += " " + point + suit;
				}
			}
			check(missing, "card", AssetsRoom.atlasCard, cards);
			check(missing, "face", AssetsRoom.atlasFace, seq("icon", 1, 23));
			check(missing, "anime", AssetsRoom.atlasAnimeLogo, "game_anim_3-1 game_anim_3-2 game_anim_4-2 font_liandui_icon"
					+ " font_shunzi plane zhadan_yao zhadan_plane rocket" + seq("shanzi", 1, 4) + seq("bomb", 0, 4)
					+ seq("ql", 1, 14) + seq("hy", 0, 12) + seq("ld", 1, 8) + seq("sz", 1, 5));
			check(missing, "room setting", AssetsRoom.gameAtlas, SETTING);
			// Entries read like "card:16a" (atlas label, then region name); an empty list passes.
			assertTrue(missing.isEmpty(), () -> "missing regions: " + missing);
		});
	}

	@Test
	void directlyLoadedFilesExist() {
		HeadlessGdx.run(() -> {
			for (String path : ("data/loading/ddz_logo.png data/loading/img_beijing.jpg data/loading/img_guang1.png"
					+ " data/loading/img_guang2.png data/loading/img_xingxing1.png data/loading/img_xingxing2.png"
					+ " data/hall/effect/img_guangquan_border.png data/hall/effect/img_guangquan_content.png"
					+ " data/hall/effect/img_guangquang.png data/hall/effect/img_guangquang_content_sg.png"
					+ " data/common/bg.png data/common/imgShade_bg.png").split(" ")) {
				// Each texture is disposed at once, since the check only needs it to load without
				// an exception.
				GraphicsUtils.textureOptimize(path).dispose();
			}
			// The TextureAtlas(String) constructor resolves the path as an internal file.
			new TextureAtlas("data/common/common.atlas").dispose();
			new BitmapFont(Gdx.files.internal("data/font/bignum.fnt"), false).dispose();
			// The music file is only checked for existence, not loaded.
			assertTrue(Gdx.files.internal("data/sound/background_music.ogg").exists(), "background_music.ogg");
		});
	}

	/** LoadingView.loadAssets 和 draw 里对一个组的调用, 中间用 finishLoading 代替逐帧 update */
	private static void load(AssetManager manager, Class<?> group, Set<String> sounds, boolean firstLaunch) {
		// All three groups are unloaded first, so each load starts from the same manager state
		// whichever group came before.
		AssetsUtils.unloadAssets(AssetsRoom.class, manager);
		AssetsUtils.unloadAssets(AssetsLogin.class, manager);
		AssetsUtils.unloadAssets(AssetsHall.class, manager);
		if (firstLaunch) {
			AssetsUtils.loadToAssetManager(AssetsCommon.class, manager);
		}
		for (String sound : sounds) {
			// 无头后端的 MockAudio 不读音效文件, 所以另查文件在不在
			assertTrue(Gdx.files.internal(sound).exists(), sound);
			// Sounds are queued on the same manager, so the finishLoading below loads them
			// together with the group.
			manager.load(sound, Sound.class);
		}
		AssetsUtils.loadToAssetManager(group, manager);
		// finishLoading blocks until every queued asset is loaded.
		manager.finishLoading();
		for (String sound : sounds) {
			// get throws if a sound did not load, which turns a failed sound into a test failure.
			manager.get(sound, Sound.class);
		}
		// Copies the loaded assets into the group's static fields, which the following checks
		// read.
		AssetsUtils.initAssetsFromAssetManager(group, manager);
		if (firstLaunch) {
			AssetsUtils.initAssetsFromAssetManager(AssetsCommon.class, manager);
		}
	}

	private static void check(List<String> missing, String atlasName, TextureAtlas atlas, String names) {
		// The list is trimmed and split on runs of spaces, so the leading space from seq and
		// doubled spaces give no empty names; only an all-empty list yields one empty name.
		for (String name : names.trim().split(" +")) {
			if (!name.isEmpty() && atlas.findRegion(name) == null) {
				missing.add(atlasName + ":" + name);
			}
		}
	}

	/** " prefix+from ... prefix+to", 运行时拼出的名字 */
	private static String seq(String prefix, int from, int to) {
		// Each name gets a leading space so the result can be appended straight onto another list;
		// from > to gives the empty string.
		String names = "";
		for (int i = from; i <= to; i++) {
			names += " " + prefix + i;
		}
		return names;
	}
}
