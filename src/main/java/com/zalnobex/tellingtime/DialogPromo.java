/*
 * Rotates through a fixed list of promo items and shows one per call in an exit dialog, saving the
 * position in prefs so the rotation carries on across launches. The constructor restores that
 * position and stores the shared static baseDialogInterface; showDialog advances the position,
 * saves it and shows an ExitDialog for the chosen item. ExitDialog lays out the item's name and
 * image with three buttons. Yes dismisses and asks the static interface to open the item's package
 * in the store, Not now dismisses and finishes the host activity, and Back only dismisses. Because
 * the interface is static, the most recently constructed DialogPromo decides where every Yes click
 * goes.
 */
package com.zalnobex.tellingtime;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class DialogPromo {
	
	private FragmentActivity activity;
    
    private Prefs prefs;

    /**
     * -1 means nothing has been shown yet. showDialog pre-increments, so the first item shown is
     * index 0.
     */
    int currentItemIndex = -1;
    
    List<PromoItem> items;

    public PromoItem CurrentPromoItem = null;
    
    /**
     * Prefs key under which the last shown index is kept between launches.
     */
    final String CURRENT_ITEM_INDEX_STR = "current_item_index";
    
    /**
     * Static so the static nested ExitDialog can reach it without a DialogPromo instance. Each
     * constructor call replaces it.
     */
    static BaseDialog.BaseDialogInterface baseDialogInterface;

    public DialogPromo(FragmentActivity activity, BaseDialog.BaseDialogInterface exitDialogPromoInterface, Prefs prefs) {

    	this.activity = activity;
        this.prefs = prefs;
        
        // Falls back to -1 when nothing was saved, which makes the next showDialog start at the
        // first item.
        currentItemIndex = prefs.ReadInt(CURRENT_ITEM_INDEX_STR, -1);
        
        //edit layout item images here
        items = Arrays.asList(
            new PromoItem("Learn To Read 2", R.drawable.promo_kltr2_icon128x128, "air.com.zalnobex.kltr2"),
            new PromoItem("Animals 3D", R.drawable.promo_animals3d_icon128x128, "com.zalnobex.animals3d"),
            new PromoItem("Seasons And Months", R.drawable.promo_sam_icon128x128, "air.com.zalnobex.sam"),
        	new PromoItem("Kids Piano", R.drawable.promo_piano_icon128x128, "air.com.zalnobex.kidspiano"),
        	new PromoItem("Kids Memory Game", R.drawable.promo_kids_memory_game_icon128x128, "com.zalnobex.kidsmemorygame"),
            new PromoItem("Kids Jigsaw Puzzle", R.drawable.promo_kids_jigsaw_game_icon128x128, "com.zalnobex.kidsjigsawgame"),
            new PromoItem("Learn To Write", R.drawable.promo_learn_to_write_icon128x128, "com.zalnobex.learntowrite"),
            new PromoItem("Learn To Read", R.drawable.promo_learn_to_read_icon128x128, "com.zalnobex.learntoread"),
            new PromoItem("Preschool Games", R.drawable.promo_preschool_games128x128, "com.zalnobex.preschoolgames")
        );

        // Overwrites any interface set by an earlier DialogPromo.
        baseDialogInterface = exitDialogPromoInterface;
    }
	
	public void showDialog() {
        
		String dialogName = "exit_dialog";
		DialogFragment newFragment;
        //pull up the next item each time, wrapping around at the end of the list
        
        if((++currentItemIndex) > items.size()-1){
        	currentItemIndex = 0;
        }
        
        // The new index is saved before the dialog is shown, so the next call or launch moves on
        // to the following item.
        prefs.WriteInt(CURRENT_ITEM_INDEX_STR, currentItemIndex);
        
        CurrentPromoItem = items.get(currentItemIndex);

        newFragment = ExitDialog.newInstance(activity, CurrentPromoItem);

        // The style has to be set before show, because it takes effect when the dialog is created.
        newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);
        // The "exit_dialog" tag is the name that removeDialog can look the dialog up by.
        newFragment.show(activity.getSupportFragmentManager(), dialogName);
    }
	
	/**
	 * Removes the fragment tagged name if one exists. It adds a back-stack entry and commits even
	 * when nothing was found, and it returns a transaction that is already committed, so callers
	 * must not commit it again.
	 */
	FragmentTransaction removeDialog(String name) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
        return ft;
    }
	
	/**
	 * Serializable, so an ExitDialog keeps its item in its arguments. Holds the shown name, the
	 * drawable id and the package name opened in the store.
	 */
	public static class PromoItem implements Serializable {
        /**
         * Package-private so the Yes listener can read it. The private name and imageId are still
         * readable by ExitDialog, because both classes are nested in DialogPromo.
         */
        String packageName;
        
        
        private String name;
        private int imageId;

        public PromoItem(String name, int imageId, String packageName) {
            this.name = name;
            this.imageId = imageId;
            this.packageName = packageName;
        }
    }
	
	public static class ExitDialog extends BaseDialog {
        /**
         * Set by newInstance, but onCreateView replaces it with the copy from the arguments.
         */
        PromoItem CurrentPromoItem = null;

        /**
         * Sets the shared static baseActivity, so each call replaces it for every dialog; Not now
         * finishes the activity that holds this one. The item is also put in the fragment
         * arguments, so a dialog that the system rebuilds shows it again.
         */
        static ExitDialog newInstance(FragmentActivity activity, PromoItem item) {
        	baseActivity = activity;
        	ExitDialog dialog = new ExitDialog();
            dialog.CurrentPromoItem =item;
            Bundle args = new Bundle();
            args.putSerializable("item", item);
            dialog.setArguments(args);
            return dialog;
        }	
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A dialog rebuilt by the system has this field null, while its arguments still hold
            // the item.
            CurrentPromoItem = (PromoItem) getArguments().getSerializable("item");
            View v = inflater.inflate(R.layout.dialog_exit, container, false);
            TextView tv = (TextView)v.findViewById(R.id.txtTitle);

            tv.setText(R.string.dialog_exit);
            // The blank lines put the item name well below the string resource's text.
            tv.append("\n\n\n" +this.CurrentPromoItem.name);
    		tv.setTypeface(tf);
            ImageView imgTitle = (ImageView) v.findViewById(R.id.imgTitle);
            imgTitle.setBackgroundResource(this.CurrentPromoItem.imageId);
            
            Button buttonYes = (Button) v.findViewById(R.id.btnYes);
            Button buttonNotNow = (Button) v.findViewById(R.id.btnNotNow);
            Button buttonBack = (Button) v.findViewById(R.id.btnBack);

            buttonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	dismiss();
                    FlurryAgent.logEvent("ExitDialogYes");
                    // Goes through the static hook, which belongs to whichever DialogPromo was
                    // constructed last.
                    DialogPromo.baseDialogInterface.openInStore(CurrentPromoItem.packageName);
				}
            });
            buttonNotNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                	dismiss();
                    // Not now closes the host activity as well, so the dialog acts as an exit
                    // confirmation.
                    getActivity().finish();
                    FlurryAgent.logEvent("ExitDialogNo");
                }
            });
            buttonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Back only closes the dialog and leaves the activity running.
                	dismiss();
                }
            });
            v.setBackgroundDrawable(new ColorDrawable(0x1eee));
            return v;
        }

    }


}
