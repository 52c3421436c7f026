/*
 * Runs a wallpaper search screen. When the keyboard's search action fires, loadData hides the
 * keyboard, shows a progress bar and sends the typed text with the application id through the
 * Retrofit wallpaper service. A response whose parsed UCategory has at least one wallpaper
 * replaces the public static category, and showCategory shows it in a three-column grid. An empty,
 * unparsable or failed response goes to showNoContent. Two helpers switch the try-again group and
 * the no-search group of views on or off together.
 */
package com.welneza.art;

import Adapters.WallpaperAdapter;

import Models.RetrofitClient;
import Models.UCategory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welneza.art.ui.BassActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearch extends BassActivity{


    ImageView more,close;
    EditText searchInpt;
    View textViewTryAgain,textViewTryAgain1,imageTryAgain,tryAgain, textViewNoSearch,textViewNoSearch1,imageNoSearch;
    SwipeRefreshLayout refresh;



    WallpaperAdapter adapter;

    RecyclerView recyclerView;

    /**
     * Public and static, so it outlives this activity instance; onCreate resets it to an empty
     * placeholder and each non-empty search result replaces it.
     */
    public static UCategory category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        // Placeholder titled Search with an empty wallpaper list, so category is non-null before
        // the first search returns.
        category = new UCategory("-100","Search","","",new ArrayList<>(),"");
        close = findViewById(R.id.close);
        searchInpt = findViewById(R.id.searchInpt);

        recyclerView = findViewById(R.id.recyclerView);


        textViewTryAgain = findViewById(R.id.textView3);
        textViewTryAgain1 = findViewById(R.id.textView4);
        imageTryAgain = findViewById(R.id.imageView);

        textViewNoSearch = findViewById(R.id.textView17);
        textViewNoSearch1 = findViewById(R.id.textView7);
        imageNoSearch = findViewById(R.id.imageView6);



        refresh = findViewById(R.id.refresh);
        // Disables the pull-to-refresh gesture; onCreate sets no refresh listener.
        refresh.setEnabled(false);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });






        tryAgain = findViewById(R.id.tryAgain);


        // Starts with the progress bar, the try-again views and the list hidden; the no-search
        // views keep whatever visibility the layout gives them.
        viewTryAgainVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.progressBartt).setVisibility(View.GONE);





        searchInpt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {

                // Only the IME search action starts a search; returning true consumes it, while
                // false for any other action lets the editor handle it normally.
                if(actionID == EditorInfo.IME_ACTION_SEARCH)
                {
                    loadData(searchInpt.getText().toString());
                    return true;

                }
                else
                {

                    return false;

                }
            }
        });

        // Shows the list again right after hiding it above; it has no adapter yet, so it stays
        // empty until showCategory sets one.
        recyclerView.setVisibility(View.VISIBLE);



        start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen refocuses the search box and asks for
        // the soft keyboard again.
        searchInpt.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(searchInpt, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openSlideShow()
    {
        Intent intentOne = new Intent(ActivitySearch.this, WallpaperListViewer.class);
        intentOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WallpaperListViewer.wallpapers = adapter.list;
        WallpaperListViewer.currentWallpaper = adapter.list.get(0);
        startActivity(intentOne);
    }





    public void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getCurrentFocus();
        // With nothing focused, a new view not attached to any window stands in, so the call below
        // still has a view to ask for a window token.
        if (v == null) {
            v = new View(this);
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }



    private void loadData(String inpt)
    {

        // Puts the screen into a loading state before the request: keyboard closed, progress bar
        // shown, and the list, try-again and no-search views hidden.
        hideKeyboard();
        findViewById(R.id.progressBartt).setVisibility(View.VISIBLE);
        viewTryAgainVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        viewNoContentVisibility(View.GONE);


        Call<JsonObject> call = RetrofitClient.getInstance()
                .getWallpaperService().search(BuildConfig.APPLICATION_ID,inpt);


        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so they can change views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject obj = response.body();
                Log.e("loadMainFile","data arrived " + obj);

                // Turns the parsed JsonObject back into text because UCategory.parseText takes a
                // string.
                String data = new Gson().toJson(obj);
                if(data != null) {
                    UCategory ucat = UCategory.parseText(data);

                    // A null result or a category with zero wallpapers is treated the same as a
                    // failed request.
                    if(ucat != null  && ucat.wallpapersLis.size() > 0)
                    {

                        category = ucat;
                        showCategory(category);
                    }
                    else
                    {
                        showNoContent();
                    }
                }
                else
                {
                    showNoContent();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion errors end in the same state as an empty result.
                showNoContent();
            }
        });




    }

    void start()
    {

    }


    private void showNoContent()
    {

        findViewById(R.id.progressBartt).setVisibility(View.GONE);
        // Shows the try-again group and keeps the no-search group hidden, so an empty result and a
        // failure look identical.
        viewTryAgainVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        viewNoContentVisibility(View.GONE);
    }

    void failToGetData()
    {

        findViewById(R.id.progressBartt).setVisibility(View.GONE);
        viewTryAgainVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }

    private void showCategory(UCategory category)
    {
        Log.e("tag1","showing result " + category.title);
        findViewById(R.id.progressBartt).setVisibility(View.GONE);

        viewTryAgainVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        viewNoContentVisibility(View.GONE);

        // Builds a fresh adapter and a three-column GridLayoutManager on every search instead of
        // updating the previous adapter, so the old result list is dropped.
        adapter = new WallpaperAdapter(category.wallpapersLis,this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }


    private void viewTryAgainVisibility(int visibility)
    {

        imageTryAgain.setVisibility(visibility);
        textViewTryAgain1.setVisibility(visibility);
        textViewTryAgain.setVisibility(visibility);
        tryAgain.setVisibility(visibility);
    }

    private void viewNoContentVisibility(int visibility)
    {
        imageNoSearch.setVisibility(visibility);
        textViewNoSearch1.setVisibility(visibility);
        textViewNoSearch.setVisibility(visibility);


    }
}
