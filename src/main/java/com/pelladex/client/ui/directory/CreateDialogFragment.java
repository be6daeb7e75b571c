/*
 * Bottom sheet that offers six create and upload actions and forwards each tap to the hosting
 * activity, which must implement CreateDialogListener. The sheet then dismisses itself. The caller
 * passes a flag through newInstance in the arguments bundle, and onCreateView reads that flag to
 * hide the create-room entry when it is false. onCreateView also resolves the listener, so onClick
 * depends on the view having been created first.
 */
package com.pelladex.client.ui.directory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelladex.client.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CreateDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

	public interface CreateDialogListener {
		public void onTakePhoto();
		public void onUploadPhoto();
		public void onUploadVideo();
		public void onUploadFile();
		public void onCreateFolder();
		public void onCreateRoom();
	}

	private CreateDialogListener mListener;

	private final static String BUNDLE_KEY_SHOW_CREATE_ROOM_ACTION = "show_create_room_action";

	/**
	 * The flag is stored in the fragment arguments rather than in a field, so it survives the
	 * framework recreating the fragment.
	 */
	public static CreateDialogFragment newInstance(boolean showCreateRoomAction) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(BUNDLE_KEY_SHOW_CREATE_ROOM_ACTION, showCreateRoomAction);
		CreateDialogFragment fragment = new CreateDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		// A fragment built with the no-arg constructor instead of newInstance has no arguments and
		// fails here.
		if (bundle == null) {
			throw new IllegalStateException("Arguments missing!");
		}
		boolean showCreateRoomAction = bundle.getBoolean(BUNDLE_KEY_SHOW_CREATE_ROOM_ACTION);
		try {
			// listener is hosting activity
			mListener = ((CreateDialogListener) getActivity());
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement " + CreateDialogListener.class.getName() + "!");
		}

		View v = inflater.inflate(R.layout.dialog_create, container);
		View createRoomActionView = v.findViewById(R.id.container_create_room);
		createRoomActionView.setOnClickListener(this);
		v.findViewById(R.id.container_create_folder).setOnClickListener(this);
		v.findViewById(R.id.container_upload_file).setOnClickListener(this);
		v.findViewById(R.id.container_upload_photo).setOnClickListener(this);
		v.findViewById(R.id.container_upload_video).setOnClickListener(this);
		v.findViewById(R.id.container_use_camera).setOnClickListener(this);
		// The entry keeps its click listener, but GONE removes it from the layout so that it takes
		// up no space.
		if (!showCreateRoomAction) {
			createRoomActionView.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.container_use_camera:
				mListener.onTakePhoto();
				break;
			case R.id.container_upload_photo:
				mListener.onUploadPhoto();
				break;
			case R.id.container_upload_video:
				mListener.onUploadVideo();
				break;
			case R.id.container_upload_file:
				mListener.onUploadFile();
				break;
			case R.id.container_create_folder:
				mListener.onCreateFolder();
				break;
			case R.id.container_create_room:
				mListener.onCreateRoom();
				break;
			// An unknown view id triggers no callback, yet the dismiss below still runs.
			default:
				break;
		}
		// close sheet
		dismiss();
	}

}
