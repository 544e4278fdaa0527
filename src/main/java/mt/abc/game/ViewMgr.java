/*
 * Static helper that shows shared overlays on one registered Stage: quit, no-network and
 * not-enough-money dialogs, a small loading indicator, and toasts. Every public show or hide
 * method only posts a Runnable to Gdx.app, so the work runs later on the render thread and callers
 * on other threads never touch the stage directly. register must have been called before any
 * posted Runnable runs, since each one uses the static stage. Each dialog is created on first use
 * and reused afterwards.
 */
package mt.abc.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mt.abc.game.view.DialogView;
import mt.abc.game.view.LibgdxToast;
import mt.abc.game.view.LoadingSmView;

public class ViewMgr {

    /**
     * This replaces any earlier stage, and posted work uses whichever stage is set at the moment
     * it runs.
     */
    public static void register(Stage stage){
        ViewMgr.stage = stage;
    }


    static Stage stage;
    private static DialogView quitView;
    private static DialogView noNetView;
    private static DialogView noMoney;
    private static List<LibgdxToast> listToasts = new ArrayList<>();

    public static void showQuitDialog() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Lazy creation keeps a single quit dialog for the life of the class, and show is
                // skipped when it is already visible so repeated calls don't reopen it.
                if (quitView == null) {
                    quitView = new DialogView(DialogView.DialogType.Quit);
                }
                boolean isShow = quitView.isShow();
                if (!isShow) {
                    quitView.show();
                }
                // Adding an actor that already has a parent moves it, so this step is harmless on
                // repeated calls. Together with toFront, it keeps the dialog above anything added
                // since.
                stage.addActor(quitView.getView());
                quitView.getView().toFront();
            }
        });
    }

    public static void showNoMoneyDialog() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (noMoney == null) {
                    noMoney = new DialogView(DialogView.DialogType.NoEnoughMoneyPay);
                }
                boolean isShow = noMoney.isShow();
                if (!isShow) {
                    noMoney.show();
                }
                stage.addActor(noMoney.getView());
                noMoney.getView().toFront();
            }
        });
    }

    public static void showNoNetDialog() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (noNetView == null) {
                    noNetView = new DialogView(DialogView.DialogType.NoNet);
                }
                boolean isShow = noNetView.isShow();
                if (!isShow) {
                    noNetView.show();
                }
                stage.addActor(noNetView.getView());
                noNetView.getView().toFront();
            }
        });
    }

    public static void showLoading() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                LoadingSmView.showLoading(stage);
            }
        });
    }

    public static void hideLoading() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                LoadingSmView.closeLoading();
            }
        });
    }


    static Window.WindowStyle windowStyle;
    static Drawable imageUp;
    static Drawable imageDown;
    static TextureRegion regionTitle;
    static Array<BitmapFont> bitmapFontArray;
    static Array<Dialog> dialogArray;
    static {
        // Both arrays are unordered, so a removal may reorder elements, and each starts with room
        // for 10 entries.
        bitmapFontArray = new Array<BitmapFont>(false, 10);
        dialogArray = new Array<Dialog>(false, 10);
    }

    public static void showToast(final String msg){
        showToastBackup(msg);
    }

    public static void showToastBackup(final String msg) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Every earlier toast is taken off the stage and dropped before the new one is
                // added, so at most one toast is on screen at a time.
                Iterator<LibgdxToast> iterator = listToasts.iterator();
                while (iterator.hasNext()) {
                    LibgdxToast next = iterator.next();
                    next.getView().remove();
                    iterator.remove();
                }
                LibgdxToast libgdxToast = new LibgdxToast();
                stage.addActor(libgdxToast.getView());

                libgdxToast.showMsg(msg);
                listToasts.add(libgdxToast);
            }
        });
    }
}
