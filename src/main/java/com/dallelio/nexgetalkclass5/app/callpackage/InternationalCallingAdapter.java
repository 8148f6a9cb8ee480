/*
 * Binds a vertical list of call packages, one row per record, followed by a single footer row that
 * describes the tariff plan. Which constructor is used decides the layout: with only a tariff plan
 * the list holds just the footer, and with records it holds one item row per record plus the
 * footer. Item rows show each package's name, description and rent charge, plus an Activate button
 * that hands the package to CommunicationManager through the hosting context. The first row can
 * also show up to three country flags that open a country list screen. The footer fills
 * descriptions, a nested rate-category list and a Recharge button from the tariff plan.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ActivatePackageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddressRuleDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ChargeDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDenomination;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;
import utility.FontConverter;

/**
 * Also receives a pattern id through the PatternIdListener callback and stores it in patternId.
 */
public class InternationalCallingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PatternIdListener {
    String TAG = InternationalCallingAdapter.class.getSimpleName();

    /**
     * Replaced in onCreateViewHolder by the parent's context; click handlers later cast it to
     * ActivatePackageListener and start activities with it.
     */
    private Context context;
    int countryFlag;
    private RecyclerView.LayoutManager layoutManager;
    TariffPlanDetails tariffPlanDetails = null;
    /**
     * Null when the adapter was built with the tariff-plan-only constructor; that null is what
     * switches the list to footer-only mode.
     */
    private List<RecordResponse> recordResponseList = null;
    List<AddressRuleDetail> addressRuleDetailList = null;
    List<TariffPlanDenomination> tariffDenomination = null;
    List<String> tariffPlanDescriptions = null;
    String countryName;
    String countryCode = null;
    List<ChargeDetail> chargeDetails = null;

    /**
     * Item rows run from position 0 to size - 1 and the footer sits at position size, so three
     * records give items at 0, 1, 2 and the footer at 3. Without records but with a tariff plan,
     * position 0 is the footer. The final fallback returns 0, which onCreateViewHolder does not
     * match.
     */
    @Override
    public int getItemViewType(int position) {
        AndroidLogger.log(5, TAG, "return item view type" + position);

        if (recordResponseList != null) {
            return position != recordResponseList.size() ? TYPE_ITEM : TYPE_FOOTER;
        } else if (tariffPlanDetails == null&&recordResponseList!=null) {
            return TYPE_ITEM;
        } else if (recordResponseList == null && tariffPlanDetails != null){
            AndroidLogger.log(5, TAG, "get item view type");
            return TYPE_FOOTER;
        }
        else
            return 0;
    }

    /**
     * The values only need to differ; onCreateViewHolder compares viewType against them to choose
     * a layout.
     */
    private static final int TYPE_FOOTER = 1, TYPE_ITEM = 2;

    /**
     * Footer-only mode: recordResponseList stays null. tariffPlanDetails is dereferenced here, so
     * it must not be null.
     */
    public InternationalCallingAdapter(Context context, int countryFlag, String countryName, String countryCode, TariffPlanDetails tariffPlanDetails) {
        this.countryCode = countryCode;
        this.countryFlag = countryFlag;
        this.countryName = countryName;
        this.context = context;
        this.tariffPlanDetails = tariffPlanDetails;
        tariffPlanDescriptions = tariffPlanDetails.getTariffPlanDescription();
        tariffDenomination = tariffPlanDetails.getTariffPlanDenomination();
        addressRuleDetailList = tariffPlanDetails.getAddressRuleDetails();
    }

    /**
     * Item-plus-footer mode. chargeDetails is the adapter-wide list whose "Rent" entries pick
     * which index of each record's own charge list is shown. tariffPlanDetails must be non-null
     * because its lists are read here.
     */
    public InternationalCallingAdapter(Context context, int countryFlag, String countryName, String countryCode, List<ChargeDetail> chargeDetails, List<RecordResponse> recordResponseList, TariffPlanDetails tariffPlanDetails) {
        AndroidLogger.log(5, TAG, "entered international calling adapter constructor 1");
        this.countryFlag = countryFlag;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.context = context;
        this.tariffPlanDetails = tariffPlanDetails;
        this.recordResponseList = recordResponseList;
        addressRuleDetailList = tariffPlanDetails.getAddressRuleDetails();
        tariffPlanDescriptions = tariffPlanDetails.getTariffPlanDescription();
        tariffDenomination = tariffPlanDetails.getTariffPlanDenomination();
        this.chargeDetails = chargeDetails;
    }

    String patternId;


    /**
     * PatternIdListener callback; it only stores the value and triggers no rebind.
     */
    @Override
    public void getPatternId(String patternId) {
        this.patternId = patternId;
    }

    /**
     * Refreshing context from the parent keeps later casts and startActivity calls bound to the
     * view's own context. Any view type other than item or footer yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_international_calling_recycler_view_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.international_calling_recycler_footer_view, parent, false);
            return new FooterViewHolder(view);
        }

        return null;

    }

    /**
     * Marks the clicked button blue with white text and resets the others to white with blue text,
     * matching buttons by view id. buttonList must hold at least four buttons because the loop
     * reads indices 0 to 3.
     */
    private void changingButtonBackgroundColor(Button clickedButton, Button[] buttonList, FooterViewHolder footerViewHolder) {
        clickedButton.setBackgroundColor(footerViewHolder.itemView.getContext().getResources().getColor(R.color.ssh_blue_color));
        clickedButton.setTextColor(footerViewHolder.itemView.getContext().getResources().getColor(R.color.color_white));
        for (int j = 0; j <= 3; j++) {
            if (clickedButton.getId() != buttonList[j].getId()) {
                buttonList[j].setBackgroundColor(footerViewHolder.itemView.getContext().getResources().getColor(R.color.color_white));
                buttonList[j].setTextColor(footerViewHolder.itemView.getContext().getResources().getColor(R.color.ssh_blue_color));
            }
        }
    }


    private String format(Double value, int precision) {
        // Builds a DecimalFormat pattern with precision zero digits after the point. For example, precision = 2
        // gives "0.00", so 3.14159 prints as "3.14". The decimal separator follows the default
        // locale.
        String format = "0." + String.format("%0" + precision + "d", 0);
        return new DecimalFormat(format).format(value);
    }

    /**
     * Must agree with getItemViewType: footer-only mode gives 1 row, and otherwise there is one
     * row per record plus the footer.
     */
    @Override

    public int getItemCount() {

        if (recordResponseList == null && tariffPlanDetails != null) {
            return 1;
        }
        return recordResponseList.size() + 1;
    }


    /**
     * Caches the footer's views once per holder so onBindViewHolder does not repeat findViewById
     * calls.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rateCategoryRecyclerView;
        TextView destinationTextView;
        TextView rateTextView;
        Button addMoneyButton;
        TextView worldCreditsDescriptionTextView;
        TextView description1TextView;
        TextView description2TextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rateCategoryRecyclerView = itemView.findViewById(R.id.rate_category_details_recycler_view);
            worldCreditsDescriptionTextView = itemView.findViewById(R.id.world_credits_description);
            description1TextView = itemView.findViewById(R.id.description_1_text_view);
            description2TextView = itemView.findViewById(R.id.description_2_text_view);
            addMoneyButton = itemView.findViewById(R.id.add_credits_button);
            settingFont(itemView);
        }

        /**
         * Applies the shared font to the three description views and the Recharge button.
         */
        private void settingFont(View itemView) {
            FontConverter.convertFontForSSH(itemView.getContext(), worldCreditsDescriptionTextView);
            FontConverter.convertFontForSSH(itemView.getContext(), description1TextView);
            FontConverter.convertFontForSSH(itemView.getContext(), description2TextView);
            FontConverter.convertFontForSSH(itemView.getContext(), addMoneyButton);
        }


    }

    /**
     * The country list is put through the Serializable putExtra overload, so the receiving screen
     * must read it with the same "array" key. The package id goes under the "package name" key.
     */
    private void moveToMultipleCountriesSupportListView(ItemViewHolder itemViewHolder, ArrayList<Country> countryList, String packageName) {
        Intent intent = new Intent(itemViewHolder.itemView.getContext(), MultipleCountriesSupportListView.class);
        intent.putExtra("array", countryList);
        intent.putExtra("package name", packageName);
        AndroidLogger.log(5, TAG, "package name:: adapter" + packageName);
        itemViewHolder.itemView.getContext().startActivity(intent);
    }


    /**
     * Item rows are laid out first: divider and "Or" visibility, text, the rent charge, the
     * Activate click, and then flags on row 0. Footer rows get descriptions, the rate list and the
     * Recharge button. Visibility is set explicitly on each branch because recycled holders keep
     * whatever state an earlier bind left.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AndroidLogger.log(5, TAG, "entered bindview holder");
        if (holder instanceof ItemViewHolder) {
            if (recordResponseList != null) {
                // With one record there is no second package to separate, so the dividers and "Or"
                // are hidden. They are also hidden on the last row when there are no address
                // rules, because no rate list follows it.
                if (recordResponseList.size() == 1) {
                    ((ItemViewHolder) holder).firstDivider.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).secondDivider.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).orTextView.setVisibility(View.GONE);
                } else if ((addressRuleDetailList == null || addressRuleDetailList.size() == 0) && position == recordResponseList.size() - 1) {

                    ((ItemViewHolder) holder).firstDivider.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).secondDivider.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).orTextView.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).firstDivider.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).secondDivider.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).orTextView.setVisibility(View.VISIBLE);
                }
                AndroidLogger.log(5, TAG, "entered item view holder");
                AndroidLogger.log(5, TAG, "size holder" + recordResponseList.size());
                // recordResponse is captured as final so the click listeners below can use it
                // after the bind returns.
                final RecordResponse recordResponse = recordResponseList.get(position);
                AndroidLogger.log(5, TAG, "position" + position);

                ((ItemViewHolder) holder).packageNameTextView.setText(recordResponse.getPackageId());
                ((ItemViewHolder) holder).packageDescriptionTextView.setText(recordResponse.getDescription());
                ((ItemViewHolder) holder).subscriptionTextView.setText("subscription");

                // The adapter-wide charge list is scanned by index, but the text comes from the
                // record's own charge list at that same index. The two lists must therefore be
                // index-aligned, and the record's list at least as long. If several "Rent" entries
                // exist, the last one wins.
                if (this.chargeDetails != null) {
                    List<ChargeDetail> chargeDetails = this.chargeDetails;

                    for (int i = 0; i < chargeDetails.size(); i++) {

                        // A validity that is a whole number of 30-day periods gets a "/month"
                        // suffix. Validity 60 shows "<charge>/month", while validity 45 shows the
                        // formatted charge alone.
                        if (chargeDetails.get(i).getChargeName().equals("Rent") && recordResponse.getValidity() % 30 == 0) {
                            AndroidLogger.log(5, TAG, "entered per month");

                            ((ItemViewHolder) holder).validityTextView.setText(recordResponse.getChargeDetails().get(i).getPerMonthChargeValueFormatted() + "/month");

                            AndroidLogger.log(5, TAG, "entered if" + chargeDetails.get(i).getPerMonthChargeValue() + "   " + i);
                        } else if (chargeDetails.get(i).getChargeName().equals("Rent") && recordResponse.getValidity() % 30 != 0) {
                            ((ItemViewHolder) holder).validityTextView.setText(recordResponse.getChargeDetails().get(i).getPerMonthChargeValueFormatted());
                        }
                    }
                } else {
                    AndroidLogger.log(5, TAG, "charge detail empty");
                }

                ((ItemViewHolder) holder).activateButton.setText("Activate");


                ((ItemViewHolder) holder).activateButton.setOnClickListener(new View.OnClickListener() {
                    // Requires the hosting context to implement ActivatePackageListener, or the
                    // cast fails. The row's progress views go to the listener before the request
                    // starts, so the listener can show progress while activation runs.
                    @Override
                    public void onClick(View v) {
                        // send packageId to rest api call class
                        ActivatePackageListener listener = (ActivatePackageListener) context;
                        listener.setProgress(((ItemViewHolder) holder).itemView.findViewById(R.id.progress_bar), ((ItemViewHolder) holder).itemView.findViewById(R.id.progress_bar_bg));
                        CommunicationManager communicationManager = new CommunicationManager(context, listener, recordResponse.getPackageId(), recordResponse.getPackageType(), recordResponse.getSeqNo());
                        communicationManager.activateCallPackage("Activate Package");

                    }
                });


                // Only the first row shows the flags and the arrow to the country list, built from
                // the first record's address rule codes.
                if (position == 0) {

                    ((ItemViewHolder) holder).rightArrowImage.setVisibility(View.VISIBLE);


                    if (recordResponseList.size() == 1) {
                        AndroidLogger.log(5, TAG, "recored response size 1");
                        ((ItemViewHolder) holder).firstDivider.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).secondDivider.setVisibility(View.GONE);
                    } else {
                        AndroidLogger.log(5, TAG, "recored response size else");
                        ((ItemViewHolder) holder).firstDivider.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).secondDivider.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).orTextView.setText("Or");
                    }
                    if (recordResponseList.get(0).getAddressRuleCode() != null) {
                        AndroidLogger.log(5, TAG, "entered address rule code" + recordResponseList.get(0).getAddressRuleCode().size());
                        // Each address rule's country name is mapped to a Country, so
                        // globalCountries follows the rule order. Index 0 fills flag1, index 1
                        // fills flag2, and so on.
                        final ArrayList<Country> globalCountries = new ArrayList<>();
                        for (int i = 0; i < recordResponseList.get(0).getAddressRuleCode().size(); i++) {
                            globalCountries.add(Country.getCountryByName(String.valueOf(recordResponseList.get(0).getAddressRuleCode().get(i).getCountryName())));
                        }

                        // With three or more countries, the first three are shown and the rest are
                        // reachable through the list screen.
                        if (recordResponseList.get(0).getAddressRuleCode().size() >= 3) {
                            ((ItemViewHolder) holder).flag1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).flag2.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).flag3.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).flag1.setImageResource(globalCountries.get(0).getFlag());
                            ((ItemViewHolder) holder).flag2.setImageResource(globalCountries.get(1).getFlag());
                            ((ItemViewHolder) holder).flag3.setImageResource(globalCountries.get(2).getFlag());
                        } else if (recordResponseList.get(0).getAddressRuleCode().size() == 1) {
                            // With one country, the flag's start margin and start constraint are
                            // cleared. It is then re-anchored to both parent sides so it sits
                            // centred, the arrow is hidden, and the flag is not clickable.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ((ItemViewHolder) holder).flag1.getLayoutParams();
                            layoutParams.setMarginStart(0);
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                            ((ItemViewHolder) holder).flag1.setLayoutParams(layoutParams);

                            ConstraintLayout constraintLayout = ((ItemViewHolder) holder).itemView.findViewById(R.id.recycler_view_item);
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(constraintLayout);
                            // centre the single flag by anchoring it to the parent's left and right sides
                            constraintSet.connect(((ItemViewHolder) holder).flag1.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                            constraintSet.connect(((ItemViewHolder) holder).flag1.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                            constraintSet.applyTo(constraintLayout);

                            ((ItemViewHolder) holder).flag1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).flag1.setImageResource(globalCountries.get(0).getFlag());
                            ((ItemViewHolder) holder).flag2.setVisibility(View.GONE);
                            ((ItemViewHolder) holder).flag3.setVisibility(View.GONE);
                            ((ItemViewHolder) holder).rightArrowImage.setVisibility(View.GONE);
                            ((ItemViewHolder) holder).flag1.setOnClickListener(null);
                        } else if (recordResponseList.get(0).getAddressRuleCode().size() == 2) {
                            ((ItemViewHolder) holder).flag1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).flag2.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).flag1.setImageResource(globalCountries.get(0).getFlag());
                            ((ItemViewHolder) holder).flag2.setImageResource(globalCountries.get(1).getFlag());
                            ((ItemViewHolder) holder).flag3.setVisibility(View.GONE);
                        }

                        ((ItemViewHolder) holder).flag3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToMultipleCountriesSupportListView((ItemViewHolder) holder, globalCountries, recordResponse.getPackageId());

                            }
                        });
                        ((ItemViewHolder) holder).flag2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToMultipleCountriesSupportListView((ItemViewHolder) holder, globalCountries, recordResponse.getPackageId());

                            }
                        });
                        // flag1 opens the list only when there is more than one country; a lone
                        // centred flag stays inert.
                        if (recordResponseList.get(0).getAddressRuleCode().size() != 1) {
                            ((ItemViewHolder) holder).flag1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    moveToMultipleCountriesSupportListView((ItemViewHolder) holder, globalCountries, recordResponse.getPackageId());

                                }
                            });
                        } else {
                            ((ItemViewHolder) holder).flag1.setOnClickListener(null);
                        }
                        ((ItemViewHolder) holder).rightArrowImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToMultipleCountriesSupportListView((ItemViewHolder) holder, globalCountries, recordResponse.getPackageId());
                            }
                        });
                    }
                } else if (position > 0) {

                    ((ItemViewHolder) holder).rightArrowImage.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).flag1.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).flag2.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).flag3.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).firstDivider.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).secondDivider.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).rightArrowImage.setVisibility(View.GONE);
                }
            } else if (tariffPlanDetails != null && recordResponseList == null) {
                holder.itemView.setVisibility(View.GONE);
            }
            // Runs after the position-specific code, so on the last row with a null address-rule
            // list it overrides any earlier divider or "Or" visibility.
            if (position == recordResponseList.size() - 1 && addressRuleDetailList == null) {
                ((ItemViewHolder) holder).orTextView.setVisibility(View.GONE);
                ((ItemViewHolder) holder).firstDivider.setVisibility(View.GONE);
                ((ItemViewHolder) holder).secondDivider.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            AndroidLogger.log(5, TAG, "entered address rule details");

            // A non-empty description list is read at indices 0, 1 and 2, so it must hold at least
            // three entries. An empty or null list hides all three description views.
            if (tariffPlanDescriptions != null && tariffPlanDescriptions.size() != 0) {
                if (tariffDenomination == null & tariffPlanDescriptions == null) {
                    ((FooterViewHolder) holder).worldCreditsDescriptionTextView.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).description1TextView.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).description2TextView.setVisibility(View.GONE);
                }
                AndroidLogger.log(5, TAG, "entered tariff plan description");
                ((FooterViewHolder) holder).worldCreditsDescriptionTextView.setText(tariffPlanDescriptions.get(0));
                ((FooterViewHolder) holder).description1TextView.setText(tariffPlanDescriptions.get(1));
                ((FooterViewHolder) holder).description2TextView.setText(tariffPlanDescriptions.get(2));
            } else {

                ((FooterViewHolder) holder).worldCreditsDescriptionTextView.setVisibility(View.GONE);
                ((FooterViewHolder) holder).description1TextView.setVisibility(View.GONE);
                ((FooterViewHolder) holder).description2TextView.setVisibility(View.GONE);
            }

            // Without denominations the whole footer is hidden, even if the description and
            // rate-list code below still binds into it.
            if (tariffDenomination == null) {
                holder.itemView.setVisibility(View.GONE);
            }
            // A fresh LinearLayoutManager is created on each bind because one layout manager
            // instance can be attached to only one RecyclerView. The Recharge button is styled and
            // wired only when address rules exist.
            if (addressRuleDetailList != null) {
                layoutManager = new LinearLayoutManager(context);
                ((FooterViewHolder) holder).rateCategoryRecyclerView.setLayoutManager(layoutManager);
                ((FooterViewHolder) holder).rateCategoryRecyclerView.setAdapter(new RateCategoryRecyclerViewAdapter(addressRuleDetailList));
                ((FooterViewHolder) holder).addMoneyButton.setText("Recharge");
                ((FooterViewHolder) holder).addMoneyButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                ((FooterViewHolder) holder).addMoneyButton.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.ssh_blue_color));
                ((FooterViewHolder) holder).addMoneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RechargeActivity.class);
                        context.startActivity(intent);
                    }
                });
            }

        } else {
            holder.itemView.setVisibility(View.GONE);
            AndroidLogger.log(5, TAG, "null response in addressRuleDetails");
        }
    }


    /**
     * Caches every view an item row binds, so each bind only sets values and visibility.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        Button activateButton;
        TextView packageNameTextView;
        TextView validityTextView;
        TextView packageDescriptionTextView;
        TextView subscriptionTextView;
        View firstDivider;
        View secondDivider;
        TextView orTextView;
        ImageView flag1;
        ImageView flag2;
        ImageView flag3;
        ImageView rightArrowImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initializeView();
        }

        private void initializeView() {


            packageNameTextView = itemView.findViewById(R.id.package_name_text_view);
            activateButton = itemView.findViewById(R.id.activate_button);
            validityTextView = itemView.findViewById(R.id.validity_text_view);
            packageDescriptionTextView = itemView.findViewById(R.id.package_description);
            subscriptionTextView = itemView.findViewById(R.id.subscription_text_view);
            firstDivider = itemView.findViewById(R.id.first_divider);
            secondDivider = itemView.findViewById(R.id.second_divider);
            orTextView = itemView.findViewById(R.id.or_text_view);
            flag1 = itemView.findViewById(R.id.flag_1);
            flag2 = itemView.findViewById(R.id.flag_2);
            flag3 = itemView.findViewById(R.id.flag_3);
            rightArrowImage = itemView.findViewById(R.id.show_multiple_countries);


            settingFont(itemView);

        }

        /**
         * Applies the shared font to the text-bearing views only; dividers, flags and the arrow
         * are left alone.
         */
        private void settingFont(View itemView) {
            FontConverter.convertFontForSSH(itemView.getContext(), packageDescriptionTextView);
            FontConverter.convertFontForSSH(itemView.getContext(), packageNameTextView);
            FontConverter.convertFontForSSH(itemView.getContext(), activateButton);

            FontConverter.convertFontForSSH(itemView.getContext(), validityTextView);

            FontConverter.convertFontForSSH(itemView.getContext(), orTextView);
            FontConverter.convertFontForSSH(itemView.getContext(), subscriptionTextView);


        }


    }


}
