/*
 * Shows and controls audio playback that PlayerService performs. onCreate builds the toolbar, the
 * toggle buttons, the media controller and the volume bar, and on a fresh start asks the service
 * to play the node given in the intent extras. onStart binds to the service and onStop unbinds.
 * Once bound, the activity registers itself as the service's AudioPlayerListener, and those
 * callbacks push title, artist/album, cover, download progress and errors into whichever fragment
 * fills the single image container. Which fragment is shown, the shuffle state and the last error
 * text are carried across recreation in the saved-state bundle.
 */
package com.pelladex.client.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelladex.client.R;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.ui.applock.AppLockSecuredActivity;
import com.pelladex.client.util.UiUtils;

public class AudioPlayerActivity extends AppLockSecuredActivity implements AudioPlayerListener {

  /**
   * Both extras are read only in onCreate, and playback starts only when both are greater than
   * zero.
   */
  public static final String EXTRA_NODE_ID = "node_id";
  public static final String EXTRA_PARENT_ID = "parent_id";
  /**
   * Holds a boolean, true when the playlist rather than the cover is shown.
   */
  private final static String STATE_ACTIVE_FRAGMENT = "fragment_to_be_shown";
  private final static String STATE_RANDOM_ENABLED = "random_enabled";
  private final static String STATE_ERROR_OCCURRED = "error_occurred";
  private static final String LOG_TAG = AudioPlayerActivity.class.getSimpleName();

  /**
   * True while the playlist fragment fills container_image and false for the cover fragment;
   * onResume and the toggle button decide from it which fragment to show.
   */
  private boolean listShown = false;
  private boolean randomized = false;
  /**
   * Text of the last error shown; while non-null the cover fragment shows it instead of metadata.
   * onError sets it and onMediaChanged clears it.
   */
  private String error = null;

  private MediaController mediaController;
  private Toolbar mToolbar;
  private PlayListFragment mListFragment;
  private PlayImageFragment mImageFragment;
  private PlayerService playerService;
  private ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d(LOG_TAG, "connected: " + name.getClassName());
      // Only a binder from PlayerService is handled, and that check is what makes the cast to
      // PlayerBinder below valid.
      if (name.getClassName().equals(PlayerService.class.getCanonicalName())) {
        PlayerService.PlayerBinder b = (PlayerService.PlayerBinder) service;
        playerService = b.getService();
        playerService.registerListener(AudioPlayerActivity.this);

        // Shuffle state is taken from the service, which overrides any value restored from the
        // bundle, so the button matches the real playlist.
        randomized = playerService.isPlaylistShuffled();
        ImageButton button = findViewById(R.id.button_randomize);
        if (button != null) {
          if (randomized) {
            button.setImageResource(R.drawable.ic_shuffle_white_24dp);
          } else {
            button.setImageResource(R.drawable.ic_shuffle_none_white_24dp);
          }
        }
        // Three cases: a restored error is shown with the controller in download mode; a running
        // download resets progress to 0 and passes only the title; otherwise the full title,
        // artist/album and cover are applied.
        if (error != null && mImageFragment != null) {
          mImageFragment.showError(error);
          setupController(false);
        } else if (playerService.isDownloading() && mImageFragment != null) {
          mImageFragment.updateProgress(0);
          onMediaChanged(playerService.getTitle(), null, null);
        } else {
          onMediaChanged(playerService.getTitle(), playerService.getArtistAlbum(), playerService.getBitmap());
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.d(LOG_TAG, "onServiceDisconnected");
      // Every callback checks playerService for null, so clearing it here makes them skip service
      // work after the connection drops.
      playerService = null;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarColor();
    setContentView(R.layout.activity_audio_player);

    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    setToolBarColor();

    // On recreation playback is not restarted; only the UI flags come back. For example, a
    // rotation keeps the service playing and just restores listShown.
    if (savedInstanceState != null) {
      listShown = savedInstanceState.getBoolean(STATE_ACTIVE_FRAGMENT, false);
      randomized = savedInstanceState.getBoolean(STATE_RANDOM_ENABLED, false);
    } else {
      Intent intent = this.getIntent();
      long parentId = intent.getLongExtra(EXTRA_PARENT_ID, -1);
      long nodeId = intent.getLongExtra(EXTRA_NODE_ID, -1);
      // A missing extra reads as -1, so a play request is sent only when both ids were supplied
      // and positive.
      if (parentId > 0 && nodeId > 0) {
        Intent playIntent = new Intent(this, PlayerService.class);
        playIntent.setAction(PlayerService.ACTION_PLAY);
        playIntent.putExtra("PARENT_NODE_ID", parentId);
        playIntent.putExtra("NODE_ID", nodeId);
        playIntent.putExtra("CONTINUE_PLAYBACK", true);

        startService(playIntent);
      }
    }

    initViews();
    initMediaController();
  }

  @Override
  protected void onRestart() {
    super.onRestart();

  }

  @Override
  protected void onStart() {
    super.onStart();
    Intent intent = new Intent(this, PlayerService.class);
    // BIND_AUTO_CREATE creates the service if needed; the matching unbindService in onStop makes
    // each start/stop pair bind exactly once.
    bindService(intent, conn, Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    Log.i(LOG_TAG, "onRestoreInstanceState");
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      listShown = savedInstanceState.getBoolean(STATE_ACTIVE_FRAGMENT, false);
      randomized = savedInstanceState.getBoolean(STATE_RANDOM_ENABLED, false);
      ImageButton button = findViewById(R.id.button_randomize);
      if (button != null) {
        if (randomized) {
          button.setImageResource(R.drawable.ic_shuffle_white_24dp);
        } else {
          button.setImageResource(R.drawable.ic_shuffle_none_white_24dp);
        }
      }
      ImageButton toggleList = findViewById(R.id.button_list_toggle);
      if (toggleList != null) {
        if (!listShown) {
          toggleList.setImageResource(R.drawable.ic_audio_queue_white_24dp);
        } else {
          toggleList.setImageResource(R.drawable.ic_audio_cover_white_24dp);
        }
      }
      // The restored error is displayed later, by onResume and onServiceConnected.
      error = savedInstanceState.getString(STATE_ERROR_OCCURRED);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The fragment is re-attached without animation on every resume, which reapplies listShown
    // after recreation.
    if (!listShown) {
      setImageFragment(false);
    } else {
      setPlayListFragment(false);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(STATE_ACTIVE_FRAGMENT, listShown);
    outState.putBoolean(STATE_RANDOM_ENABLED, randomized);
    outState.putString(STATE_ERROR_OCCURRED, error);

  }

  @Override
  protected void onStop() {
    super.onStop();
    // playerService is null if the connection never completed; only the unbind runs then.
    if (playerService != null) {
      playerService.unregisterListener(this);
    }
    unbindService(conn);
  }


  /////PRIVATE

  private void initViews() {

    final ImageButton switchList = findViewById(R.id.button_list_toggle);
    if (switchList != null) {
      switchList.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each tap swaps the fragment with a slide animation and sets the icon to the view the
          // next tap will show.
          if (!listShown) {
            setPlayListFragment(true);
            switchList.setImageResource(R.drawable.ic_audio_cover_white_24dp);
          } else {
            setImageFragment(true);
            switchList.setImageResource(R.drawable.ic_audio_queue_white_24dp);
          }
        }
      });
    }

    final ImageButton randomize = findViewById(R.id.button_randomize);
    if (randomize != null) {
      randomize.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Taps are ignored while the service is unbound, so the local flag cannot drift from the
          // service's playlist order. The new state is pushed with shufflePlayList.
          if (playerService != null) {
            if (randomized) {
              randomized = false;
              randomize.setImageResource(R.drawable.ic_shuffle_none_white_24dp);
            } else {
              randomized = true;
              randomize.setImageResource(R.drawable.ic_shuffle_white_24dp);
            }
            playerService.shufflePlayList(randomized);
          }
        }
      });
    }
  }

  private void initMediaController() {
    // The controller is added into container_player with no-op prev/next/stop handlers;
    // setupController replaces them once the service is bound and media is known.
    mediaController = new MediaController(this, MediaController.ControllerType.AudioControl);
    FrameLayout anchorView = findViewById(R.id.container_player);
    mediaController.setAnchorView(anchorView);
    if (anchorView != null) {
      anchorView.addView(mediaController);
    }
    mediaController.setPrevNextListeners(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Ignore
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Ignore
      }
    });
    mediaController.useStopButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Ignore
      }
    });

    initVolumeControl();
  }

  private void initVolumeControl() {
    // The bar maps directly onto STREAM_MUSIC levels: with a maximum of 15 and a current level of
    // 7, the bar starts at 7 of 15. Tapping the button swaps it for the bar, and releasing the bar
    // swaps back.
    final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    final SeekBar volumeSeekBar = findViewById(R.id.view_volume_bar);
    final ImageButton volumeButton = findViewById(R.id.button_volume);

    if (volumeSeekBar != null && volumeButton != null) {

      volumeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          volumeSeekBar.setVisibility(View.VISIBLE);
          volumeButton.setVisibility(View.GONE);
        }
      });

      volumeSeekBar.setMax(maxStreamVolume);
      volumeSeekBar.setProgress(streamVolume);
      volumeSeekBar.setSecondaryProgress(maxStreamVolume);
      volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          volumeSeekBar.setVisibility(View.GONE);
          volumeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Every progress change writes the stream volume directly; flags 0 means the system
          // volume panel is not shown.
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
      });
    }
  }

  /**
   * Reuses the cover fragment and drops the list fragment reference, so onMediaChanged stops
   * refreshing a list that is no longer shown. When bound, the fragment is filled with the error
   * or the current metadata before the transaction.
   */
  private void setImageFragment(boolean animated) {
    if (mImageFragment == null) {
      mImageFragment = new PlayImageFragment();
    }
    listShown = false;

    mListFragment = null;

    if (playerService != null) {
      if (error != null) {
        mImageFragment.showError(error);
      } else {
        mImageFragment.updateText(playerService.getTitle(), playerService.getArtistAlbum());
        mImageFragment.updateBitmap(playerService.getBitmap());
      }
    }

    if (animated) {
      getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
          .replace(R.id.container_image, mImageFragment, "PlayListFragment")
          .commit();
    } else {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container_image, mImageFragment, "PlayListFragment")
          .commit();
    }
  }

  /**
   * The cover fragment is kept, so switching back reuses it with its text and bitmap.
   */
  private void setPlayListFragment(boolean animated) {
    if (mListFragment == null) {
      mListFragment = new PlayListFragment();
    }
    listShown = true;

    if (playerService != null) {
      // The current node id is passed along with the playlist so the entry being played is known
      // to the list.
      mListFragment.updateList(playerService.getPlaylist(), playerService.getCurrentNodeId());
    }

    if (animated) {
      getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
          .replace(R.id.container_image, mListFragment, "PlayListFragment")
          .commit();
    } else {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container_image, mListFragment, "PlayListFragment")
          .commit();
    }
  }

  /**
   * asPlayer false is download mode: the buttons are rewired but no player control is attached.
   * The controller stays disabled while its listeners are replaced and is re-enabled at the end.
   */
  private void setupController(boolean asPlayer) {
    if (mediaController != null && playerService != null) {

      Log.e(LOG_TAG, "setup Controller " + (asPlayer ? "as Player" : "as Download"));
      mediaController.setEnabled(false);

      if (asPlayer) {
        mediaController.setMediaPlayer(playerService.getPlayerControl());
      }

      // Next and previous disable the controller immediately; it is enabled again when the
      // resulting onMediaChanged calls setupController.
      mediaController.setPrevNextListeners(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mediaController.setEnabled(false);
          Log.d(LOG_TAG, "next");
          sendIntent(PlayerService.ACTION_NEXT);
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mediaController.setEnabled(false);
          Log.d(LOG_TAG, "previous");
          sendIntent(PlayerService.ACTION_PREVIOUS);
        }
      });

      mediaController.useStopButton(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          sendIntent(PlayerService.ACTION_STOP);
        }
      });

      mediaController.setEnabled(true);
      mediaController.show(0);
    }
  }

  /**
   * Commands go to the service as startService intents rather than through the binder.
   */
  private void sendIntent(String action) {
    Intent intent = new Intent(this, PlayerService.class);
    intent.setAction(action);
    startService(intent);
  }


  ///// LISTENER

  @Override
  public void onUpdateController() {
    if (mediaController != null) {
      mediaController.show(0);
    }
  }

  @Override
  public void onMediaChanged(final String title, final String artistAlbum, final Bitmap bitmap) {

    // Listener callbacks are posted to the UI thread before touching views. New media clears any
    // error because it replaces what the error was covering.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        error = null;
        if (playerService != null) {
          if (mImageFragment != null) {
            mImageFragment.updateText(title, artistAlbum);
            mImageFragment.updateBitmap(bitmap);
          }
          if (mListFragment != null) {
            mListFragment.updateList(playerService.getPlaylist(), playerService.getCurrentNodeId());
          }
          // While downloading, the controller has no player, and the artist line is blanked with
          // the title taken from the service.
          if (playerService.isDownloading()) {
            setupController(false);
            if (mImageFragment != null) {
              mImageFragment.updateText(playerService.getTitle(), null);
            }
          } else {
            setupController(true);
          }
        }
      }
    });
  }

  @Override
  public void onReceivedInfo(final String title, final String artistAlbum, final Bitmap bitmap) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (playerService != null) {
          if (mImageFragment != null) {
            mImageFragment.updateText(title, artistAlbum);
            // A null bitmap keeps the current cover rather than clearing it.
            if (bitmap != null) {
              mImageFragment.updateBitmap(bitmap);
            }
          }
        }
      }
    });
  }

  @Override
  public void onDownloadProgress(final int progress) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mImageFragment != null) {
          mImageFragment.updateProgress(progress);
        }
      }
    });
  }

  @Override
  public void onDownloadCanceled() {
    if (mImageFragment != null) {
      Log.e(LOG_TAG, "onDownloadCanceled");
      mImageFragment.cancelDownload();
    }
  }

  @Override
  public void onError(final PelladexResponseCode errorCode) {
    // An error is shown only when playback is not running, so a failure during continued playback
    // leaves the cover in place. Storing it in error keeps it across recreation.
    if (mImageFragment != null) {
      if (playerService != null) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!playerService.isPlaying()) {
              error = getText(errorCode.getTextResId()).toString();
              mImageFragment.showError(error);
            }
          }
        });
      }
    }
  }

  /**
   * The black status bar and the black toolbar with white icons are set once in onCreate.
   */
  private void setStatusBarColor() {
    UiUtils.setStatusBarBgColor(this, Color.BLACK);
  }

  private void setToolBarColor() {
    UiUtils.setToolbarBgColor(mToolbar, Color.BLACK);
    UiUtils.setToolBarIconTextColor(mToolbar, Color.WHITE);
  }
}
